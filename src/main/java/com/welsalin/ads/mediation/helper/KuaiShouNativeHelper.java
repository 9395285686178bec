/*
 * Maps a loaded KuaiShou native ad onto the mediation layer's views and tracking records. Material
 * type drives both paths: 1 is handled as video, 2 as a single image and 3 as an image group, and
 * an interaction type of 1 marks the ad as an app download. fillAdContentInfo copies text and
 * media URLs into an AdContentInfo. fillNativeAdLayout fills a NativeAdLayout, builds the media
 * view, ties download progress to the call-to-action text and finally registers the layout's views
 * for interaction.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediation.networkconfig.KuaiShouAppDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class KuaiShouNativeHelper {

    /**
     * Any material type outside 1 to 3 yields FeedType.UNKNOWN rather than an error.
     */
    public static FeedType getFeedType(@NonNull KsNativeAd ad) {
        FeedType feedType;

        // material type: 1 video, 2 single image, 3 image group
        switch (ad.getMaterialType()) {
            case 1:
                feedType = FeedType.VIDEO;
                break;
            case 2:
                feedType = FeedType.LARGE_IMAGE;
                break;
            case 3:
                feedType = FeedType.GROUP_IMAGE;
                break;
            default:
                feedType = FeedType.UNKNOWN;
        }

        return feedType;
    }

    /**
     * Prefers the ad's own action description. When that is null or empty, download ads get the
     * fixed download label and all other ads get the fixed view-details label.
     */
    public static String getCallToAction(KsNativeAd ksNativeAd) {
        String actionDescription = ksNativeAd.getActionDescription();

        if (!TextUtils.isEmpty(actionDescription)) {
            return actionDescription;
        } else {
            String cta;
            if (isDownloadApp(ksNativeAd)) {
                cta = "立即下载";
            } else {
                cta = "查看详情";
            }

            return cta;
        }
    }

    /**
     * Interaction type 1 is the only value that returns true here.
     */
    public static boolean isDownloadApp(KsNativeAd ksNativeAd) {
        return ksNativeAd.getInteractionType() == 1;
    }

    public static void fillAdContentInfo(AdContentInfo info, KsNativeAd ksNativeAd) {
        info.setTitle(ksNativeAd.getAppName());
        info.setBody(ksNativeAd.getAdDescription());
        info.setAdvertiser(ksNativeAd.getAdSource());
        info.setCallToAction(getCallToAction(ksNativeAd));
        info.setIsApp(isDownloadApp(ksNativeAd) ? AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO);

        // Material types outside 1 to 3 return here. The text fields are already set by this
        // point, but the icon, image and video URLs stay unset.
        switch (ksNativeAd.getMaterialType()) {
            case 1:
                info.setContentType(AdContentInfo.ContentType.VIDEO);
                break;
            case 2:
                info.setContentType(AdContentInfo.ContentType.LARGE_IMAGE);
                break;
            case 3:
                info.setContentType(AdContentInfo.ContentType.GROUP_IMAGE);
                break;
            default:
                return;
        }

        // 广告图标
        info.setIconUrl(ksNativeAd.getAppIconUrl());
        // 广告商投放封面主图
        List<KsImage> ksImages = ksNativeAd.getImageList();
        // The image URL comes from the first image. The video cover is tried only when that first
        // URL is empty, so a null or empty image list sets no image at all, even when a cover
        // exists.
        if (ksImages != null && !ksImages.isEmpty()) {
            String imageUrl = ksImages.get(0).getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                info.setImageUrl(imageUrl);
            } else {
                KsImage coverImageUrl = ksNativeAd.getVideoCoverImage();
                if (coverImageUrl != null) {
                    info.setImageUrl(coverImageUrl.getImageUrl());
                }
            }
        }
        // 视频链接地址
        info.setVideoUrl(ksNativeAd.getVideoUrl());
    }

    /**
     * Text fields and icon are set first. Media is built only if the layout has a media slot, and
     * the download listener is attached only for download ads. registerViewForInteraction runs
     * last, on the populated root view. mediaConfig is read only for video material, where its
     * muted flag is used.
     */
    public static void fillNativeAdLayout(@NonNull final String tag, NativeAdLayout nativeAdLayout,
                                          KsNativeAd ksNativeAd, AdConfig mediaConfig,
                                          KuaiShouAppDownloadListener downloadListener,
                                          KsNativeAd.AdInteractionListener interactionListener) {
        nativeAdLayout.setTitle(ksNativeAd.getAppName());
        nativeAdLayout.setBody(ksNativeAd.getAdDescription());
        nativeAdLayout.setAdvertiser(ksNativeAd.getAdSource());
        nativeAdLayout.setCallToAction(getCallToAction(ksNativeAd));
        nativeAdLayout.setIcon(ksNativeAd.getAppIconUrl());
        nativeAdLayout.setAdChoices(ksNativeAd.getAdSourceLogoUrl(0));

        if (nativeAdLayout.hasMediaViewLayout()) {
            switch (ksNativeAd.getMaterialType()) {
                case 1:
                    fillVideoMedia(tag, nativeAdLayout, ksNativeAd, mediaConfig.isMuted());
                    break;
                case 3:
                    fillImageGroupMedia(nativeAdLayout, ksNativeAd);
                    break;
                // Material 2 and any unknown material type both go to the single-image path.
                default:
                    fillSingleImageMedia(nativeAdLayout, ksNativeAd);
            }
        }

        nativeAdLayout.setRating(ksNativeAd.getAppScore());

        if (isDownloadApp(ksNativeAd)) {
            // Each callback forwards to downloadListener when it is non-null. Most callbacks then
            // rewrite the call-to-action text to show the download state; onIdle and
            // onDownloadStarted leave the text unchanged.
            ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.d(tag, "onIdle");
                    if (downloadListener != null) {
                        downloadListener.onIdle();
                    }
                }

                @Override
                public void onDownloadStarted() {
                    LogUtil.d(tag, "onDownloadStarted");
                    if (downloadListener != null) {
                        downloadListener.onDownloadStarted();
                    }
                }

                @Override
                public void onProgressUpdate(int progress) {
                    LogUtil.d(tag, "onProgressUpdate: " + progress);
                    if (downloadListener != null) {
                        downloadListener.onProgressUpdate(progress);
                    }
                    // The label follows progress, so a progress of 45 shows the downloading label
                    // followed by "45%".
                    setButtonText("下载中 " + progress + "%");
                }

                @Override
                public void onDownloadFinished() {
                    LogUtil.d(tag, "onDownloadFinished");
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinished();
                    }
                    setButtonText("立即安装");
                }

                @Override
                public void onDownloadFailed() {
                    LogUtil.d(tag, "onDownloadFailed");
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed();
                    }
                    // A failed download puts back the same download label that getCallToAction
                    // uses for download ads.
                    setButtonText("立即下载");
                }

                @Override
                public void onInstalled() {
                    LogUtil.d(tag, "onInstalled");
                    if (downloadListener != null) {
                        downloadListener.onInstalled();
                    }
                    setButtonText("立即打开");
                }

                private void setButtonText(String text) {

                    // Skips the update when the layout has no call-to-action view, so layouts
                    // without a button still pass download events through.
                    if (nativeAdLayout.getCallToAction() == null || TextUtils.isEmpty(text)) {
                        return;
                    }

                    nativeAdLayout.getCallToAction().setText(text);
                }
            });
        }

        ksNativeAd.registerViewForInteraction(
                nativeAdLayout.getRootLayout(),
                nativeAdLayout.getInteractiveViewList(),
                interactionListener);
    }

    /**
     * Uses only the first image, and only when it reports isValid; otherwise the media slot is
     * left untouched.
     */
    private static void fillSingleImageMedia(NativeAdLayout nativeAdLayout, KsNativeAd ksNativeAd) {
        if (ksNativeAd.getImageList() == null || ksNativeAd.getImageList().isEmpty()) {
            return;
        }

        KsImage ksImage = ksNativeAd.getImageList().get(0);
        if (ksImage != null && ksImage.isValid()) {
            nativeAdLayout.setMedia(ksImage.getImageUrl());
        }
    }

    /**
     * Collects the URLs of valid images in list order, skipping null or invalid entries. For
     * example, three images with the second one invalid yield two URLs, and the list passed on is
     * empty when no image qualifies.
     */
    private static void fillImageGroupMedia(NativeAdLayout nativeAdLayout, KsNativeAd ksNativeAd) {
        List<String> medias = new ArrayList<>();

        List<KsImage> imgList = ksNativeAd.getImageList();
        if (imgList != null && !imgList.isEmpty()) {
            for (int i = 0; i < imgList.size(); i ++) {
                KsImage ksImage = ksNativeAd.getImageList().get(i);
                if (ksImage != null && ksImage.isValid()) {
                    medias.add(ksImage.getImageUrl());
                }
            }
        }

        nativeAdLayout.setMediaGroupImageList(medias);
    }

    /**
     * The play listener only logs events under tag and forwards nothing.
     */
    private static void fillVideoMedia(final String tag,
                                       NativeAdLayout nativeAdLayout,
                                       KsNativeAd ksNativeAd,
                                       boolean isMut) {
        ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayReady() {
                LogUtil.d(tag, "onVideoPlayReady");
            }

            @Override
            public void onVideoPlayStart() {
                LogUtil.d(tag, "onVideoPlayStart");
            }

            @Override
            public void onVideoPlayComplete() {
                LogUtil.d(tag, "onVideoPlayComplete");
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                LogUtil.d(tag, "onVideoPlayError, code: " + code + ", extra: " + extra);
            }

            @Override
            public void onVideoPlayPause() {
                LogUtil.d(tag, "onVideoPlayPause");
            }

            @Override
            public void onVideoPlayResume() {
                LogUtil.d(tag, "onVideoPlayResume");
            }
        });

        // Sound is enabled exactly when isMut is false, and dataFlowAutoStart is turned off. The
        // view is created with the root layout's context.
        nativeAdLayout.setMediaView(ksNativeAd.getVideoView(nativeAdLayout.getRootLayout().getContext(),
                new KsAdVideoPlayConfig.Builder().videoSoundEnable(!isMut).dataFlowAutoStart(false).build()));
    }

    /**
     * Looks up an id resource by name in the app's own package. Resources.getIdentifier returns 0
     * when no such id exists.
     */
    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

}
