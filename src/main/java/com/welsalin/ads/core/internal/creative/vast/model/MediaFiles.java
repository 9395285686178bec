/*
 * Picks one media file from the parsed list by scoring each entry against the device screen, and
 * caches the winner. getBestMediaFile measures the screen through initializeScreenDimensions, then
 * scores every entry that has a value with calculateFitness; the lowest score wins. As a side
 * effect, entries with a null value are removed from the shared list. The cached winner is
 * returned on every later call, even after setMediaFile or with another Context.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.welsalin.ads.StringDecoder;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MediaFiles {
    @SerializedName("MediaFile")
    private List<MediaFile> MediaFile;
    private final List<String> VIDEO_MIME_TYPES = Arrays.asList(StringDecoder.decode(""), StringDecoder.decode(""));

    /**
     * Weights for the two parts of the score: aspect-ratio mismatch counts 70 and area mismatch
     * 30, so shape matters more than size.
     */
    private final double ASPECT_RATIO_WEIGHT = 70;
    private final double AREA_WEIGHT = 30;

    private MediaFile mBestMediaFile;
    private int mScreenAreaDp;
    private double mScreenAspectRatio;

    public List<MediaFile> getMediaFile() {
        return MediaFile;
    }

    public void setMediaFile(List<MediaFile> MediaFile) {
        this.MediaFile = MediaFile;
    }

    public synchronized MediaFile getBestMediaFile(Context context) {
        if (mBestMediaFile != null) {
            return mBestMediaFile;
        }
        if (MediaFile == null) {
            return null;
        }
        // 计算屏幕相应参数
        initializeScreenDimensions(context);
        //筛选出最优的视频投放
        double minFitness = Double.POSITIVE_INFINITY;
        Iterator<MediaFile> iterator = MediaFile.iterator();

        while (iterator.hasNext()) {
            MediaFile mediaFile = iterator.next();

            if (mediaFile.getValue() != null) {

                Integer width = mediaFile.getWidth();
                Integer height = mediaFile.getHeight();

                // Entries with a zero or negative dimension stay in the list but are never scored,
                // so they can only be chosen through the first-entry fallback below.
                if (width > 0 && height > 0) {
                    double fitness = calculateFitness(width, height);
                    // The comparison is strict, so on a tie the earlier entry in the list is kept.
                    if (fitness < minFitness) {
                        minFitness = fitness;
                        mBestMediaFile = mediaFile;
                    }
                }
            } else {
                iterator.remove(); // 保证 MediaFile 中没有 value 为 Null 的对象
            }

        }
        // Reached when no entry could be scored. Falls back to the first remaining entry, which
        // may be one with unusable dimensions.
        if (mBestMediaFile == null) {
            mBestMediaFile = MediaFile.get(0);
        }
        return mBestMediaFile;
    }

    // 评估当前 MediaFile 的 适合度
    private double calculateFitness(int width, int height) {
        double assetAspectRatio = (double) width / (double) height;
        // Screen 1920x1080 at density 3 gives a ratio of 1.778 and 230400 dp². A 640x360 asset
        // scores 0. A 1280x720 asset matches the ratio but has 4x the area, so it scores 30*ln4 ≈
        // 41.6. A portrait 720x1280 asset has a ratio quotient of 0.316, adding 70*1.15 ≈ 80.6.
        // Because of abs(log), half and double the area score the same.
        double aspectRatioGoodness = assetAspectRatio / mScreenAspectRatio;

        int assetArea = width * height;
        double areaGoodness = assetArea / (double) mScreenAreaDp;

        // log() 能让数据更加平滑，两边评估出来的数值都趋向于同一数量级
        // 当 log() 的值趋向于 0 时，说明越理想
        return ASPECT_RATIO_WEIGHT * Math.abs(Math.log(aspectRatioGoodness)) + AREA_WEIGHT * Math.abs(Math.log(areaGoodness));
    }

    @SuppressWarnings("deprecation")
    private void initializeScreenDimensions(@NonNull Context context) {
        WindowManager wm =
                (WindowManager) context.getSystemService(StringDecoder.decode(""));
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // A non-positive density would make the dp conversion divide by zero or flip its sign, so
        // 1 is used instead.
        if (density <= 0) {
            density = 1.0f;
        }

        int longerDimension = Math.max(width, height);
        int shorterDimension = Math.min(width, height);
        // The ratio is always long side over short side, so it ignores orientation. Asset ratios
        // are width over height, so portrait assets score worse.
        mScreenAspectRatio = (double) longerDimension / shorterDimension;

        float longerDimensionDp = longerDimension / density;
        float shorterDimensionDp = shorterDimension / density;
        mScreenAreaDp = (int) (longerDimensionDp * shorterDimensionDp);
    }
}
