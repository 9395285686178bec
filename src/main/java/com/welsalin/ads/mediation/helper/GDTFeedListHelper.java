/*
 * Translates GDT native feed ad data into this library's feed types, content descriptions and
 * app-download callbacks. fillAdContentInfo copies the ad's text, images and app details into an
 * AdContentInfo, and calls getCallToAction and getContentType to derive the button text and the
 * layout kind. reportAppDownload reads the ad's current app status and hands it to
 * dispatchDownloadState twice: first for the listener the caller passes, then for the one held by
 * the global GDT network config, if any. The pattern-type methods share one numbering, in which 1
 * to 4 stand for large image, video, group image and small image.
 */
package com.welsalin.ads.mediation.helper;

import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.mediation.networkconfig.GDTAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.GDTGlobalConfig;

import java.util.List;

public class GDTFeedListHelper {
    /**
     * Non-empty CTA text from GDT always wins. Otherwise an app ad gives, for example, "37%" for
     * status 4 with progress 37, and every other status gives an empty string; a non-app ad also
     * gives an empty string.
     */
    public static String getCallToAction(NativeUnifiedADData nativeUnifiedADData){
        if(!TextUtils.isEmpty(nativeUnifiedADData.getCTAText())){
            return nativeUnifiedADData.getCTAText();
        } else {
            if (nativeUnifiedADData.isAppAd()) {
                // Only a running download (status 4) shows its progress
                String result = "";
                switch (nativeUnifiedADData.getAppStatus()) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 4:
                        result = nativeUnifiedADData.getProgress() + "%";
                        break;
                    case 8:
                        break;
                    case 16:
                        break;
                    case 32:
                        break;
                    case 64:
                        break;
                    case -1:
                        break;
                }
                return result;
            }
            return "";
        }
    }

    /**
     * Unrecognised pattern types such as 0 or 5 map to UNKNOWN rather than failing; getContentType
     * below applies the same numbering to the tracking content type.
     */
    public static FeedType getFeedType(int adPatternType){
        FeedType feedType;
        switch (adPatternType){
            case 1:
                feedType = FeedType.LARGE_IMAGE;
                break;
            case 2:
                feedType = FeedType.VIDEO;
                break;
            case 3:
                feedType = FeedType.GROUP_IMAGE;
                break;
            case 4:
                feedType = FeedType.SMALL_IMAGE;
                break;
            default:
                feedType = FeedType.UNKNOWN;
                break;
        }
        return feedType;
    }

    public static AdContentInfo.ContentType getContentType(int adPatternType){
        AdContentInfo.ContentType contentType;
        switch (adPatternType){
            case 1:
                contentType = AdContentInfo.ContentType.LARGE_IMAGE;
                break;
            case 2:
                contentType = AdContentInfo.ContentType.VIDEO;
                break;
            case 3:
                contentType = AdContentInfo.ContentType.GROUP_IMAGE;
                break;
            case 4:
                contentType = AdContentInfo.ContentType.SMALL_IMAGE;
                break;
            default:
                contentType = AdContentInfo.ContentType.UNKNOWN;
                break;
        }
        return contentType;
    }

    /**
     * The render type is always CUSTOM here, and adMode is stored as given without any check. The
     * ad must not be null, because its getters are called directly.
     */
    public static void fillAdContentInfo(AdContentInfo adContentInfo, NativeUnifiedADData nativeUnifiedADData, int adMode) {
        adContentInfo.setTitle(nativeUnifiedADData.getTitle());
        adContentInfo.setBody(nativeUnifiedADData.getDesc());
        adContentInfo.setCallToAction(getCallToAction(nativeUnifiedADData));
        adContentInfo.setIsApp(nativeUnifiedADData.isAppAd() ? AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO);
        adContentInfo.setContentType(getContentType(nativeUnifiedADData.getAdPatternType()));
        adContentInfo.setRenderType(AdContentInfo.RenderType.CUSTOM);
        adContentInfo.setAdMode(adMode);
        adContentInfo.setIconUrl(nativeUnifiedADData.getIconUrl());
        // When GDT gives no single image URL, the first entry of the image list is used instead;
        // with a null or empty list, the image URL stays as GDT returned it.
        String imageUrl = nativeUnifiedADData.getImgUrl();
        if(TextUtils.isEmpty(imageUrl)){
            List<String> imgList = nativeUnifiedADData.getImgList();
            if(imgList != null && !imgList.isEmpty()){
                imageUrl = imgList.get(0);
            }
        }
        adContentInfo.setImageUrl(imageUrl);
        // Score and price are converted with String.valueOf, so the AdContentInfo holds their text
        // forms rather than numbers.
        adContentInfo.setRating(String.valueOf(nativeUnifiedADData.getAppScore()));
        adContentInfo.setPrice(String.valueOf(nativeUnifiedADData.getAppPrice()));

        adContentInfo.setVideoDuration(nativeUnifiedADData.getVideoDuration());
    }

    /**
     * A null ad is ignored. Otherwise the status, title and progress are read once and passed
     * along, so both listeners see the same snapshot.
     */
    public static void reportAppDownload(NativeUnifiedADData nativeUnifiedADData, GDTAppDownloadListener appDownloadListener){
        if(nativeUnifiedADData == null){
            return;
        }
        notifyAppDownload(nativeUnifiedADData.isAppAd(), nativeUnifiedADData.getAppStatus(),
                nativeUnifiedADData.getTitle(), nativeUnifiedADData.getProgress(), appDownloadListener);
    }

    private static void notifyAppDownload(boolean isAppAd, int appStatus, String appName, int progress, GDTAppDownloadListener customAppDownloadListener){
        // Non-app ads have no download state, so neither listener is called for them.
        if(!isAppAd)return;
        dispatchDownloadState(appStatus, appName, progress, customAppDownloadListener);
        // The global listener is looked up on every call, so a listener set on the global config
        // at any later time receives the reports made after that.
        dispatchDownloadState(appStatus, appName, progress, getAppDownloadListener());
    }

    /**
     * Statuses 1, 4, 8, 16 and 32 map to installed, active download with progress, finished,
     * failed and paused. Status 0, status 64 and any unlisted status, such as 2, report idle. A
     * null listener turns every case into a no-op, which lets callers pass an absent listener.
     */
    private static void dispatchDownloadState(int appStatus, String appName, int progress, GDTAppDownloadListener listener){
        switch (appStatus){
            case 0:
                if(listener != null) {
                    listener.onIdle(appName);
                }
                break;
            case 1:
                if(listener != null){
                    listener.onInstalled(appName);
                }
                break;
            case 4:
                if(listener != null){
                    listener.onDownloadActive(appName, progress);
                }
                break;
            case 8:
                if(listener != null){
                    listener.onDownloadFinished(appName);
                }
                break;
            case 16:
                if(listener != null){
                    listener.onDownloadFailed(appName);
                }
                break;
            case 32:
                if(listener != null){
                    listener.onDownloadPaused(appName);
                }
                break;
            case 64:
                if(listener != null) {
                    listener.onIdle(appName);
                }
                break;
            default:
                if(listener != null) {
                    listener.onIdle(appName);
                }
                break;
        }
    }

    /**
     * Returns null when no GDTGlobalConfig is registered or when the config holds no listener.
     */
    private static GDTAppDownloadListener getAppDownloadListener(){
        GDTAppDownloadListener listener = null;
        GDTGlobalConfig gdtGlobalConfig = NetworkConfigs.getGlobalNetworkConfig(GDTGlobalConfig.class);
        if(gdtGlobalConfig != null){
            listener = gdtGlobalConfig.getAppDownloadListener();
        }
        return listener;
    }

    /**
     * Pattern type 2 yields NATIVE_VIDEO, and any type outside 1 to 4 yields UNKNOWN.
     */
    public static String getAdPatternTypeDesc(int adPatternType){
        String desc;
        switch (adPatternType) {
            case 1:
                desc = "";
                break;
            case 2:
                desc = "NATIVE_VIDEO";
                break;
            case 3:
                desc = "";
                break;
            case 4:
                desc = "";
                break;
            default:
                desc = "UNKNOWN";
                break;
        }
        return desc;
    }
}
