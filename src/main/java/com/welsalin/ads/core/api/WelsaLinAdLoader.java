/*
 * Static facade that sends each ad format through the AdCache singleton, keyed by the caller's id
 * string. For each format, a public get method creates the ad on first use through the cache's
 * get-or-create call. A private find method only looks up an existing ad, so ready checks and most
 * show calls never create one. The usual order is load, then poll the ready check, then show.
 * Layouts and scene strings are passed to the ad objects before loading or when their views are
 * built.
 */
package com.welsalin.ads.core.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsalin.ads.core.api.ad.BannerAdView;
import com.welsalin.ads.core.api.ad.InterstitialAd;
import com.welsalin.ads.core.api.ad.MixViewAd;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.ad.SplashAd;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedList;
import com.welsalin.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.welsalin.ads.core.api.ad.nativead.NativeAd;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.internal.cache.AdCache;

import java.util.ArrayList;
import java.util.List;

public class WelsaLinAdLoader {
    /**
     * The first call for an id builds the banner with this context through the cache's
     * get-or-create call. Later calls go through the same call and can receive the cached
     * instance.
     */
    public static BannerAdView getBanner(Context context, String id) {
        return AdCache.getInstance().getOrCreateBannerAd(context, id);
    }

    /**
     * This is a plain lookup that never creates an ad. It may return null, and every caller in
     * this class checks for that before using the result.
     */
    private static BannerAdView findBanner(String id) {
        return AdCache.getInstance().getBannerAd(id);
    }

    public static InterstitialAd getInterstitial(Context context, String id) {
        return AdCache.getInstance().getOrCreateInterstitialAd(context, id);
    }

    private static InterstitialAd findInterstitial(String id) {
        return AdCache.getInstance().getInterstitialAd(id);
    }

    public static RewardedVideoAd getRewardedVideo(Context context, String id) {
        return AdCache.getInstance().getOrCreateRewardedVideoAd(context, id);
    }

    private static RewardedVideoAd findRewardedVideo(String id) {
        return AdCache.getInstance().getRewardedVideoAd(id);
    }

    public static SplashAd getSplashAd(Context context, String id) {
        return AdCache.getInstance().getOrCreateSplashAd(context, id);
    }

    private static SplashAd findSplashAd(String id) {
        return AdCache.getInstance().getSplashAd(id);
    }

    public static FeedList getFeedList(Context context, String id) {
        return AdCache.getInstance().getOrCreateFeedList(context, id);
    }

    private static FeedList findFeedList(String id) {
        return AdCache.getInstance().getFeedList(id);
    }

    public static MixViewAd getMixViewAd(Context context, String id) {
        return AdCache.getInstance().getOrCreateMixViewAd(context, id);
    }

    private static MixViewAd findMixViewAd(String id) {
        return AdCache.getInstance().getMixViewAd(id);
    }

    public static MixFullScreenAd getMixFullScreenAd(Context context, String id) {
        return AdCache.getInstance().getOrCreateMixFullScreenAd(context, id);
    }

    private static MixFullScreenAd findMixFullScreenAd(String id) {
        return AdCache.getInstance().getMixFullScreenAd(id);
    }

    /**
     * The cache takes only the id, so this method does not need to know the ad's format. A later
     * load for the id goes through get-or-create again.
     */
    public static void destroyAd(String id) {
        AdCache.getInstance().destroyAd(id);
    }

    /**
     * Creates the banner if needed and starts loading. Nothing is attached to the screen here;
     * showBanner does that once isBannerReady reports true.
     */
    public static void loadBanner(Context context, String id) {
        BannerAdView adView = getBanner(context, id);
        if (adView != null) {
            adView.loadAd();
        }
    }

    public static boolean isBannerReady(String id) {
        BannerAdView adView = findBanner(id);
        // The short-circuit keeps a missing banner from being dereferenced and reports it as not
        // ready.
        return adView != null && adView.isReady();
    }

    /**
     * Unlike the full-screen show methods, this does not check isReady. It attaches the cached
     * banner whenever one exists for the id.
     */
    public static void showBanner(String id, ViewGroup container) {
        BannerAdView adView = findBanner(id);
        if (adView != null) {
            // A View that still has a parent cannot be added to another ViewGroup. Detaching it
            // first lets the same banner move from one container to another.
            ViewUtil.removeFromParent(adView);
            // container is used with no null check, so callers must pass a real ViewGroup.
            container.addView(adView);
        }
    }

    /**
     * Uses the same get-then-load pattern as loadBanner. Nothing is displayed until
     * showInterstitial is called.
     */
    public static void loadInterstitial(Context context, String id) {
        InterstitialAd interstitialAd = getInterstitial(context, id);
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    public static boolean isInterstitialReady(String id) {
        InterstitialAd interstitialAd = findInterstitial(id);
        return interstitialAd != null && interstitialAd.isReady();
    }

    public static void showInterstitial(Activity activity, String id) {
        // A null scene is passed through unchanged to InterstitialAd.show.
        showInterstitial(activity, id, null);
    }

    public static void showInterstitial(Activity activity, String id, String scene) {
        InterstitialAd interstitialAd = findInterstitial(id);
        // For an unknown or unready ad this method does nothing and reports nothing back. Callers
        // that need to know should check isInterstitialReady first.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity, scene);
        }
    }

    /**
     * Creates the rewarded video if needed, then starts its load. The result is checked later
     * through isRewardedVideoReady.
     */
    public static void loadRewardedVideo(Context context, String id) {
        RewardedVideoAd rewardedVideoAd = getRewardedVideo(context, id);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd();
        }
    }

    public static boolean isRewardedVideoReady(String id) {
        RewardedVideoAd rewardedVideoAd = findRewardedVideo(id);
        return rewardedVideoAd != null && rewardedVideoAd.isReady();
    }

    public static void showRewardedVideo(Activity activity, String id) {
        showRewardedVideo(activity, id, null);
    }

    /**
     * Shown only when the cached ad exists and reports ready; otherwise the call is silently
     * skipped, as with interstitials.
     */
    public static void showRewardedVideo(Activity activity, String id, String scene) {
        RewardedVideoAd rewardedVideoAd = findRewardedVideo(id);
        if (rewardedVideoAd != null && rewardedVideoAd.isReady()) {
            rewardedVideoAd.show(activity, scene);
        }
    }

    public static void loadSplashAd(Context context, String id) {
        loadSplashAd(context, id, null);
    }

    /**
     * setContainer is called only for a non-null container. Passing null leaves whatever container
     * the SplashAd already holds untouched by this call.
     */
    public static void loadSplashAd(Context context, String id, ViewGroup container) {
        SplashAd splashAd = getSplashAd(context, id);
        if (splashAd != null) {
            if (container != null) splashAd.setContainer(container);
            splashAd.loadAd();
        }
    }

    public static void loadOnlySplashAd(Context context, String id) {
        loadOnlySplashAd(context, id, null);
    }

    /**
     * Follows the same steps as loadSplashAd, including the container rule, but ends with
     * loadAdOnly instead of loadAd.
     */
    public static void loadOnlySplashAd(Context context, String id, ViewGroup container) {
        SplashAd splashAd = getSplashAd(context, id);
        if (splashAd != null) {
            if (container != null) splashAd.setContainer(container);
            splashAd.loadAdOnly();
        }
    }

    /**
     * Differs from the other show methods in three ways: it takes a Context, uses the
     * get-or-create lookup and does not test isReady. Calling it before any load therefore creates
     * the splash ad, and any readiness handling is left to SplashAd.showAd.
     */
    public static void showSplashAd(Context context, String id) {
        SplashAd splashAd = getSplashAd(context, id);
        if (splashAd != null) {
            splashAd.showAd();
        }
    }

    public static boolean isSplashAdReady(String id) {
        SplashAd splashAd = findSplashAd(id);
        return splashAd != null && splashAd.isReady();
    }

    public static void loadFeedList(Context context, String id) {
        // Defaults to requesting one feed.
        loadFeedList(context, id, 1);
    }

    public static void loadFeedList(Context context, String id, int count) {
        FeedList feedList = getFeedList(context, id);
        if (feedList != null) {
            // The count is stored before loadAd is called, so the load sees the new value. No
            // range check is made here, so zero or negative counts go straight to FeedList.
            feedList.setCount(count);
            feedList.loadAd();
        }
    }

    public static boolean isFeedListReady(String id) {
        FeedList feedList = findFeedList(id);
        return feedList != null && feedList.isReady();
    }

    /**
     * Returns the loaded feeds when the list is ready. Otherwise it returns a fresh empty
     * ArrayList, so the not-ready path never yields null and changes to that list do not touch the
     * cache.
     */
    public static List<Feed> getFeedListAds(String id) {
        FeedList feedList = findFeedList(id);
        if (feedList != null && feedList.isReady()) {
            return feedList.getFeedList();
        }
        return new ArrayList<>();
    }

    /**
     * Loads without calling setNativeAdLayout, so the MixViewAd keeps whatever layout it already
     * has.
     */
    public static void loadMixViewAd(Context context, String id) {
        MixViewAd mixViewAd = getMixViewAd(context, id);
        if (mixViewAd != null) {
            mixViewAd.loadAd();
        }
    }

    /**
     * The three layout overloads differ only in the declared type passed to setNativeAdLayout.
     * Each skips the setter when the layout is null. Because all three take a reference type, a
     * bare null argument would be ambiguous and would need a cast.
     */
    public static void loadMixViewAd(Context context, String id, NativeAdLayout styleLayout) {
        MixViewAd mixViewAd = getMixViewAd(context, id);
        if (mixViewAd != null) {
            if (styleLayout != null) mixViewAd.setNativeAdLayout(styleLayout);
            mixViewAd.loadAd();
        }
    }

    public static void loadMixViewAd(Context context, String id, INativeAdLayoutPolicy styleLayout) {
        MixViewAd mixViewAd = getMixViewAd(context, id);
        if (mixViewAd != null) {
            if (styleLayout != null) mixViewAd.setNativeAdLayout(styleLayout);
            mixViewAd.loadAd();
        }
    }

    public static void loadMixViewAd(Context context, String id, MultiStyleNativeAdLayout styleLayout) {
        MixViewAd mixViewAd = getMixViewAd(context, id);
        if (mixViewAd != null) {
            if (styleLayout != null) mixViewAd.setNativeAdLayout(styleLayout);
            mixViewAd.loadAd();
        }
    }

    public static boolean isMixViewAdReady(String id) {
        MixViewAd mixViewAd = findMixViewAd(id);
        return mixViewAd != null && mixViewAd.isReady();
    }

    /**
     * Passes a null scene to getAdView.
     */
    public static void showMixViewAd(String id, ViewGroup container) {
        showMixViewAd(id, null, container);
    }

    /**
     * There is no isReady check here; the result of getAdView decides. A null view means nothing
     * is added to the container.
     */
    public static void showMixViewAd(String id, String scene, ViewGroup container) {
        MixViewAd mixViewAd = findMixViewAd(id);
        if (mixViewAd != null) {
            View adView = mixViewAd.getAdView(scene);
            if (adView != null) {
                // The view is detached first because a view that has a parent cannot be added to
                // another container.
                ViewUtil.removeFromParent(adView);
                container.addView(adView);
            }
        }
    }

    public static void showMixViewAd(String id, ViewGroup container, NativeAdLayout styleLayout) {
        showMixViewAd(id, null, container, styleLayout);
    }

    /**
     * With a layout, the view is built through the two-argument getAdView; without one, through
     * the scene-only call. In either case a null result adds nothing.
     */
    public static void showMixViewAd(String id, String scene, ViewGroup container, NativeAdLayout styleLayout) {
        MixViewAd mixViewAd = findMixViewAd(id);
        if (mixViewAd != null) {
            View adView;
            if (styleLayout != null) {
                adView = mixViewAd.getAdView(scene, styleLayout);
            }else {
                adView = mixViewAd.getAdView(scene);
            }
            if (adView != null) {
                ViewUtil.removeFromParent(adView);
                container.addView(adView);
            }
        }
    }

    /**
     * Follows the same get-then-load pattern as loadMixViewAd, applied to the full-screen mixed
     * ad.
     */
    public static void loadMixFullScreenAd(Context context, String id) {
        MixFullScreenAd mixFullScreenAd = getMixFullScreenAd(context, id);
        if (mixFullScreenAd != null) {
            mixFullScreenAd.loadAd();
        }
    }

    /**
     * Like the MixViewAd overloads, a null layout skips setNativeAdLayout, and the declared type
     * of the argument selects the overload.
     */
    public static void loadMixFullScreenAd(Context context, String id, NativeAdLayout styleLayout) {
        MixFullScreenAd mixFullScreenAd = getMixFullScreenAd(context, id);
        if (mixFullScreenAd != null) {
            if (styleLayout != null) mixFullScreenAd.setNativeAdLayout(styleLayout);
            mixFullScreenAd.loadAd();
        }
    }

    public static void loadMixFullScreenAd(Context context, String id, INativeAdLayoutPolicy styleLayout) {
        MixFullScreenAd mixFullScreenAd = getMixFullScreenAd(context, id);
        if (mixFullScreenAd != null) {
            if (styleLayout != null) mixFullScreenAd.setNativeAdLayout(styleLayout);
            mixFullScreenAd.loadAd();
        }
    }

    public static void loadMixFullScreenAd(Context context, String id, MultiStyleNativeAdLayout styleLayout) {
        MixFullScreenAd mixFullScreenAd = getMixFullScreenAd(context, id);
        if (mixFullScreenAd != null) {
            if (styleLayout != null) mixFullScreenAd.setNativeAdLayout(styleLayout);
            mixFullScreenAd.loadAd();
        }
    }

    public static boolean isMixFullScreenAdReady(String id) {
        MixFullScreenAd mixFullScreenAd = findMixFullScreenAd(id);
        return mixFullScreenAd != null && mixFullScreenAd.isReady();
    }

    public static void showMixFullScreenAd(Activity activity, String id) {
        // The cast selects the String overload. Without it, null would match both the String and
        // the NativeAdLayout three-argument overloads, and the call would not compile.
        showMixFullScreenAd(activity, id, (String) null);
    }

    public static void showMixFullScreenAd(Activity activity, String id, String scene) {
        MixFullScreenAd mixFullScreenAd = findMixFullScreenAd(id);
        // Shown only when the ad exists and is ready, like interstitials and rewarded videos.
        if (mixFullScreenAd != null && mixFullScreenAd.isReady()) {
            mixFullScreenAd.show(activity, scene);
        }
    }

    public static void showMixFullScreenAd(Activity activity, String id, NativeAdLayout styleLayout) {
        showMixFullScreenAd(activity, id, null, styleLayout);
    }

    /**
     * The layout is passed to show as is, including null. The load overloads differ here: they
     * skip the setter for null.
     */
    public static void showMixFullScreenAd(Activity activity, String id, String scene, NativeAdLayout styleLayout) {
        MixFullScreenAd mixFullScreenAd = findMixFullScreenAd(id);
        if (mixFullScreenAd != null && mixFullScreenAd.isReady()) {
            mixFullScreenAd.show(activity, scene, styleLayout);
        }
    }

    /**
     * 获取原生广告
     *
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static NativeAd getNativeAd(Context context, String id) {
        // Uses the same get-or-create cache path as the other formats.
        return AdCache.getInstance().getOrCreateNativeAd(context, id);
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    private static NativeAd findNativeAd(String id) {
        return AdCache.getInstance().getNativeAd(id);
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static void loadNativeAd(Context context, String id) {
        // Creates the native ad if needed and loads it, leaving its layout as it was.
        NativeAd nativeAd = getNativeAd(context, id);
        if (nativeAd != null) {
            nativeAd.loadAd();
        }
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static void loadNativeAd(Context context, String id, NativeAdLayout styleLayout) {
        NativeAd nativeAd = getNativeAd(context, id);
        if (nativeAd != null) {
            if (styleLayout != null) nativeAd.setNativeAdLayout(styleLayout);
            nativeAd.loadAd();
        }
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static void loadNativeAd(Context context, String id, INativeAdLayoutPolicy styleLayout) {
        NativeAd nativeAd = getNativeAd(context, id);
        if (nativeAd != null) {
            if (styleLayout != null) nativeAd.setNativeAdLayout(styleLayout);
            nativeAd.loadAd();
        }
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static void loadNativeAd(Context context, String id, MultiStyleNativeAdLayout styleLayout) {
        NativeAd nativeAd = getNativeAd(context, id);
        if (nativeAd != null) {
            if (styleLayout != null) nativeAd.setNativeAdLayout(styleLayout);
            nativeAd.loadAd();
        }
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static boolean isNativeAdReady(String id) {
        NativeAd nativeAd = findNativeAd(id);
        return nativeAd != null && nativeAd.isReady();
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static void showNativeAd(String id, ViewGroup container) {
        NativeAd nativeAd = findNativeAd(id);
        if (nativeAd != null) {
            // Unlike MixViewAd, this getAdView takes no scene argument.
            View adView = nativeAd.getAdView();
            if (adView != null) {
                ViewUtil.removeFromParent(adView);
                container.addView(adView);
            }
        }
    }

    /**
     * @deprecated 原生广告已经不推荐使用了
     */
    @Deprecated
    public static void showNativeAd(String id, ViewGroup container, NativeAdLayout styleLayout) {
        // Uses the layout-taking getAdView when a layout is given and the plain one otherwise. A
        // null result adds nothing to the container.
        NativeAd nativeAd = findNativeAd(id);
        if (nativeAd != null) {
            View adView;
            if (styleLayout != null) {
                adView = nativeAd.getAdView(styleLayout);
            } else {
                adView = nativeAd.getAdView();
            }
            if (adView != null) {
                ViewUtil.removeFromParent(adView);
                container.addView(adView);
            }
        }
    }
}
