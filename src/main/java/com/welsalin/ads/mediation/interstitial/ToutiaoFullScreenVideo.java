/*
 * Adapts a full-screen video ad from the network's SDK (TTAdSdk) to the BaseInterstitial contract.
 * The constructor initialises the SDK with the app id from the line item's server extras and
 * builds one AdSlot. loadAd requests an ad with that slot. Once the SDK reports the video cached,
 * it attaches show and download listeners and signals onAdLoaded. show, getInterstitialData and
 * getNetworkAd then work on the stored ad, which destroy drops. SDK callbacks go to the base
 * class's AdListener and interstitial listener, and download events go to
 * ToutiaoAppDownloadHelper.
 */
package com.welsalin.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.InterstitialData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.base.BaseInterstitial;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokFullScreenVideoConfig;

public class ToutiaoFullScreenVideo extends BaseInterstitial {
    /**======================= Fields and Constructor =============================**/
    private TTAdNative adNative;
    /**
     * Built once in the constructor and reused by every loadAd call, so slot settings cannot
     * change after construction.
     */
    private AdSlot adSlot;

    /**
     * Set on each loadAd from the network or global config and may be null; the download callbacks
     * read it when they fire, so they see the value from the latest load.
     */
    private TikTokAppDownloadListener tikTokAppDownloadListener;
    private TTAppDownloadListener appDownloadListener;
    /**
     * Null until onFullScreenVideoCached delivers a non-null ad, and null again after destroy;
     * show and getInterstitialData dereference it, so they expect a completed load.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * Read from server extras; it decides whether an express view size is set and is reported as
     * the ad mode in getInterstitialData.
     */
    private int interstitialMode;

    /**
     * Kept for the download callbacks, which pass it to ToutiaoAppDownloadHelper with each event.
     */
    private ILineItem lineItem;
    public ToutiaoFullScreenVideo(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.lineItem = lineItem;

        String appId = ToutiaoHelper.getAppId(lineItem.getServerExtras());
        // The SDK is initialised here, before createAdNative is called on its ad manager.
        ToutiaoHelper.init(context, appId);
        adNative = TTAdSdk.getAdManager().createAdNative(context);

        // Only an orientation value of exactly 1 counts as portrait; any other value, for example
        // 2 or 0, gives a horizontal slot with orientation 2.
        boolean isPortrait = ToutiaoHelper.getOrientation(lineItem.getServerExtras()) == 1;
        LogUtil.d(TAG, "Orientation: " + (isPortrait ? "Vertical" : "Horizontal"));
        // Slot orientation: 1 is vertical, 2 is horizontal
        AdSlot.Builder adBuilder = new AdSlot.Builder();
        adBuilder.setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(isPortrait ? 1 : 2)
                .build();

        interstitialMode = ToutiaoHelper.getInterstitialMode(lineItem.getServerExtras());
        // Express and new interstitial modes need an express view size
        if (interstitialMode == 3 || interstitialMode == 4) {
            LogUtil.d(TAG, "is Express or New Interstitial");
            // Sizes come from ScreenUtil in dp, so express and new modes ask for a full-screen
            // view; the other modes leave the express size unset.
            adBuilder.setExpressViewAcceptedSize(ScreenUtil.getScreenWidthDp(context),
                    ScreenUtil.getScreenHeightDp(context));
        }

        // This build produces the slot kept in adSlot, so it includes the express size when one
        // was set above.
        adSlot = adBuilder.build();
    }

    /**======================= Interstitial Methods =============================**/
    @Override
    public void loadAd() {
        TikTokFullScreenVideoConfig config = getNetworkConfigOrGlobal(TikTokFullScreenVideoConfig.class);
        LogUtil.d(TAG, config != null ? "Has TikTokFullScreenVideoConfig" : "Don't Has TikTokFullScreenVideoConfig");

        // A missing config leaves the listener null, and the download callbacks then pass null to
        // the helper with each event.
        tikTokAppDownloadListener = config != null ? config.getAppDownloadListener() : null;
        if (tikTokAppDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                // ToutiaoHelper.getAdError converts the SDK code and message into the AdError
                // reported as a failed load.
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Only logged: the load is reported as successful once the video is cached, in the
                // overload below that receives the ad.
                LogUtil.d(TAG, "onFullScreenVideoAdLoad");
            }

            @Override
            public void onFullScreenVideoCached() {
                // This overload gets no ad, so it only logs and cannot complete the load.
                LogUtil.d(TAG, "onFullScreenVideoCached [Deprecated]");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.d(TAG, "onFullScreenVideoCached");
                // A null ad is reported as an internal load failure, and no listeners are
                // attached.
                if(ttFullScreenVideoAd == null) {
                    LogUtil.e(TAG, "onFullScreenVideoAdLoad but ttFullScreenVideoAd is null");
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("onFullScreenVideoAdLoad but ttFullScreenVideoAd is null"));
                    return;
                }

                // Stored before the listeners are set, so show and getNetworkAd can use it once
                // onAdLoaded fires below.
                fullScreenVideoAd = ttFullScreenVideoAd;

                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.d(TAG, "onAdShow");
                        getAdListener().onAdShown();
                        // A show is also reported as the video starting, so both listeners receive
                        // a call for each show.
                        getInterstitialAdListener().onVideoStarted();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.d(TAG, "onAdVideoBarClick");
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.d(TAG, "onVideoComplete");
                        getInterstitialAdListener().onVideoCompleted();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d(TAG, "onSkippedVideo");
                        // A skipped video is reported to the interstitial listener as completed,
                        // the same as onVideoComplete.
                        getInterstitialAdListener().onVideoCompleted();
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d(TAG, "onAdClose");
                        getAdListener().onAdClosed();
                    }
                });

                // Each download event except progress is logged, and all are forwarded with the
                // line item and the configured listener.
                appDownloadListener = new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d(TAG,  "DownloadListener, onIdle");
                        ToutiaoAppDownloadHelper.reportOnIdle(lineItem, tikTokAppDownloadListener);
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, tikTokAppDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG,  "DownloadListener, onDownloadPaused: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, tikTokAppDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG,  "DownloadListener, onDownloadFailed: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, tikTokAppDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d(TAG,  "DownloadListener, onDownloadFinished: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, tikTokAppDownloadListener, totalBytes, fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d(TAG,  "DownloadListener, onInstalled: " + appName);
                        ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, tikTokAppDownloadListener, fileName, appName);
                        }
                };
                fullScreenVideoAd.setDownloadListener(appDownloadListener);

                // Signalled last, after both listeners are attached, so the ad is fully wired
                // before the caller may show it.
                getAdListener().onAdLoaded();
            }
        });
    }

    @Override
    public void show(Context context) {
        // The SDK shows the video from an Activity; with any other Context nothing is shown and
        // only an error is logged.
        if (context instanceof Activity) {
            fullScreenVideoAd.showFullScreenVideoAd((Activity) context);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    @Override
    public InterstitialData getInterstitialData() {
        InterstitialData interstitialData = new InterstitialData();
        // ToutiaoNativeHelper turns the SDK interaction type into the app flag of the tracking
        // data.
        interstitialData.setIsApp(ToutiaoNativeHelper.getIsApp(fullScreenVideoAd.getInteractionType()));
        // Reports the mode read from server extras in the constructor.
        interstitialData.setAdMode(interstitialMode);
        return interstitialData;
    }

    @Override
    public Object getNetworkAd() {
        return fullScreenVideoAd;
    }

    @Override
    public void destroy() {
        // Drops only the reference; after this, getNetworkAd returns null, and show or
        // getInterstitialData need a new load.
        fullScreenVideoAd = null;
    }
}
