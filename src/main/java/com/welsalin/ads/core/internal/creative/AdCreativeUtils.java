/*
 * Helpers for ad creatives: locking an activity's screen orientation to match a placement, sizing
 * a disk cache from the size of the filesystem holding a directory, and checking a runtime
 * permission. applyOrientation reads the display rotation and the configuration orientation and
 * passes both to computeOrientation. It then requests the placement's orientation, using the
 * reverse variant only when the device is already in it. The helpers are static and keep no state
 * between calls.
 */
package com.welsalin.ads.core.internal.creative;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.StatFs;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.io.File;

public class AdCreativeUtils {
    private static final String tag = StringDecoder.decode("");

    // 计算当前屏幕方向
    static int computeOrientation(int defaultOrientation, int configOrientation) {
        if (Configuration.ORIENTATION_PORTRAIT == configOrientation) {
            if (defaultOrientation != Surface.ROTATION_90 && defaultOrientation != Surface.ROTATION_180) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        if (Configuration.ORIENTATION_LANDSCAPE == configOrientation) {
            if (defaultOrientation != Surface.ROTATION_180 && defaultOrientation != Surface.ROTATION_270) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    /**
     * A placement other than the two orientation placements returns without requesting anything.
     * Example: a portrait placement on a device held in landscape gets
     * SCREEN_ORIENTATION_LANDSCAPE from computeOrientation, which is not reverse portrait, so
     * plain portrait is requested.
     */
    public static void applyOrientation(@NonNull Activity activity, @NonNull AdPlacement placement) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(StringDecoder.decode(""));
        int displayRotation = windowManager.getDefaultDisplay().getRotation();
        int configOrientation = activity.getResources().getConfiguration().orientation;
        int deviceOrientation = computeOrientation(displayRotation, configOrientation);

        int appOrientation;
        if (AdPlacement.PORTRAIT_PLACEMENT == placement) {
            if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == deviceOrientation) {
                appOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else {
                appOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (AdPlacement.LANDSCAPE_PLACEMENT == placement) {
            if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == deviceOrientation) {
                appOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                appOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            return;
        }

        activity.setRequestedOrientation(appOrientation);
    }

    /**
     * 获取最小30M 最大100M的磁盘最大缓存空间
     * @return 最大缓存空间
     */
    public static long computeCacheBytes(File directory, long defaultBytes) {

        // The cast to long before multiplying keeps block count times block size from overflowing
        // int. The budget is one fiftieth of the filesystem's total size. Example: a 4 GiB
        // filesystem gives about 85.9 MB, which is kept. A path StatFs rejects leaves the caller's
        // default in place.
        try {
            StatFs statFs = new StatFs(directory.getAbsolutePath());
            defaultBytes = (long) statFs.getBlockCount() * statFs.getBlockSize() / 50;
        } catch (IllegalArgumentException e) {
            LogUtil.d(
                    tag,
                    StringDecoder.decode("")
            );
        }

        // The result is clamped to 30 MiB (31,457,280 bytes) through 100 MiB (104,857,600 bytes).
        // Example: a 1 GiB filesystem yields about 21.5 MB, which is raised to 30 MiB.
        return Math.max(Math.min(defaultBytes, 100 * 1024 * 1024), 30 * 1024 * 1024);
    }

    public static long getCacheBytes(File cacheDir) {
        // The default equals the lower clamp, so a directory StatFs cannot read always gets 30
        // MiB.
        return computeCacheBytes(cacheDir, 30 * 1024 * 1024);
    }

    /**
     * Any Exception or Error thrown during the check is swallowed and reported as not granted.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        boolean flag = false;
        try {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        } catch (Exception | Error e) {
        }
        return flag;
    }
}
