/*
 * Translates Toutiao native and express ads into WelsaLin values. Image modes become feed types or
 * content types, interaction types become an is-app flag, and the two fill methods copy ad fields
 * into an AdContentInfo for the tracker. The helpers are static and stateless. Both fill methods
 * call getContentType and getIsApp, so any change to those mappings shows up in the filled content
 * info.
 */
package com.welsalin.ads.mediation.helper;

import android.util.Base64;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;

public class ToutiaoNativeHelper {

    /**
     * Caps the requested feed count at 3, so 5 becomes 3 and 2 stays 2. Zero or negative values
     * pass through unchanged.
     */
    public static int getValidFeedListCount(int adCount) {
        return Math.min(adCount, 3);
    }

    /**
     * Image modes 2, 4 and 16 and the video modes 5 and 15 get their own feed types. Every other
     * mode, including 3, falls back to LARGE_IMAGE.
     */
    public static FeedType getFeedType(int imageMode) {
        switch (imageMode) {
            case 2: {
                return FeedType.SMALL_IMAGE;
            }

            case 4: {
                return FeedType.GROUP_IMAGE;
            }

            case 16: {
                return FeedType.SMALL_IMAGE_VERTICAL;
            }

            case 5:
            case 15: {
                return FeedType.VIDEO;
            }

            default: {
                return FeedType.LARGE_IMAGE;
            }

        }
    }

    /**
     * Unlike getFeedType, an unlisted mode here gives UNKNOWN rather than a large image, and 3 is
     * matched explicitly as LARGE_IMAGE.
     */
    public static AdContentInfo.ContentType getContentType(int imageMode) {
        switch (imageMode) {
            case 2: {
                return AdContentInfo.ContentType.SMALL_IMAGE;
            }

            case 3: {
                return AdContentInfo.ContentType.LARGE_IMAGE;
            }

            case 5:
            case 15: {
                return AdContentInfo.ContentType.VIDEO;
            }

            case 16: {
                return AdContentInfo.ContentType.SMALL_IMAGE_VERTICAL;
            }

            case 4: {
                return AdContentInfo.ContentType.GROUP_IMAGE;
            }

            default: {
                return AdContentInfo.ContentType.UNKNOWN;
            }

        }
    }

    /**
     * Only interaction type 4 counts as an app; every other type, including unknown ones, gives
     * NO.
     */
    public static AdContentInfo.IsApp getIsApp(int interactionType) {
        return isDownloadType(interactionType) ? AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO;
    }

    /**
     * The render type is set to EXPRESS before the null check, so even a null expressAd leaves the
     * info marked as express. Content type and is-app are filled only for a real ad.
     */
    public static void fillContentInfoFromView(TTNativeExpressAd expressAd, AdContentInfo adContentInfo) {
        adContentInfo.setRenderType(AdContentInfo.RenderType.EXPRESS);
        if (expressAd == null) {
            return;
        }

        adContentInfo.setContentType(getContentType(expressAd.getImageMode()));
        adContentInfo.setIsApp(getIsApp(expressAd.getInteractionType()));
    }

    /**
     * nativeAd must be non-null, since its getters are called without a check; adMode is stored as
     * given.
     */
    public static void fillAdContentInfo(AdContentInfo adContentInfo, TTNativeAd nativeAd, int adMode) {
        adContentInfo.setTitle(nativeAd.getTitle());
        adContentInfo.setBody(nativeAd.getDescription());
        adContentInfo.setAdvertiser(nativeAd.getSource());
        adContentInfo.setCallToAction(nativeAd.getButtonText());
        adContentInfo.setIsApp(getIsApp(nativeAd.getInteractionType()));
        adContentInfo.setContentType(getContentType(nativeAd.getImageMode()));
        adContentInfo.setRenderType(AdContentInfo.RenderType.CUSTOM);
        adContentInfo.setAdMode(adMode);

        // The icon and first image URLs are set only when present; otherwise any earlier values in
        // adContentInfo are left as they were.
        final TTImage iconImage = nativeAd.getIcon();
        if (iconImage != null) {
            adContentInfo.setIconUrl(iconImage.getImageUrl());
        }

        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            final TTImage firstImage = nativeAd.getImageList().get(0);
            if (firstImage != null) {
                adContentInfo.setImageUrl(firstImage.getImageUrl());
            }
        }

        // String.valueOf turns the numeric app score into text, so the rating is always set, even
        // for ads that are not apps.
        adContentInfo.setRating(String.valueOf(nativeAd.getAppScore()));
    }

    // Interaction type 4 is an app download
    public static boolean isDownloadType(int interactionType) {
        return interactionType == 4;
    }

    /**
     * Decodes with the DEFAULT Base64 flags and builds the string with the platform default
     * charset. Malformed input throws IllegalArgumentException.
     */
    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }
}
