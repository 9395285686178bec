/*
 * Adapts the SDK's non-template banner to BaseBanner. The constructor builds the ad slot and a
 * single load listener, and every loadAd call reuses both. loadAd re-reads the download-listener
 * config, arms ignoreNextShow and sends a request. On a successful load it stores the ad and its
 * view, attaches the interaction and download listeners, and reports onAdLoaded. The
 * ignoreNextShow flag stops the first show after each load from reporting onAdLoaded a second
 * time, while any later shows report it again.
 */
package com.welsalin.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseBanner;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokNormalBannerConfig;

public class ToutiaoNormalBanner extends BaseBanner {

    private TTAdNative adNative;
    /**
     * Built once in the constructor, so all requests share this listener and its captured state.
     */
    private TTAdNative.BannerAdListener bannerAdListener;
    private TTBannerAd bannerAd;
    /**
     * Null until the first successful load; getAdView returns whatever is stored here.
     */
    private View bannerView;
    private AdSlot adSlot;
    /**
     * Set by loadAd and cleared by the first onAdShow after it. Trace: loadAd sets true, the load
     * reports loaded, the first show only reports shown, and a second show reports loaded and then
     * shown.
     */
    private boolean ignoreNextShow;

    private ILineItem lineItem;
    /**
     * Reassigned on every loadAd; the download listener reads it when a callback fires, so the
     * latest config applies even to an ad that is already loaded.
     */
    private TikTokAppDownloadListener appDownloadListener;
    private TTAppDownloadListener downloadListener;

    public ToutiaoNormalBanner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        this.lineItem = lineItem;

        String appId = ToutiaoHelper.getAppId(lineItem.getServerExtras());
        ToutiaoHelper.init(context, appId);

        adNative = TTAdSdk.getAdManager().createAdNative(context);
        // The image size comes from the line item's banner size, for example BANNER_300_250 gives
        // 600x260 and BANNER_320_100 gives 600x100.
        adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(getImageWidth(lineItem.getBannerAdSize()), getImageHeight(lineItem.getBannerAdSize()))
                .build();

        bannerAdListener = new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                View view = ttBannerAd.getBannerView();
                // The stored ad and view are only replaced when the new ad has a view, so a failed
                // load here leaves the previous banner in place.
                if (view == null) {
                    LogUtil.e(TAG, "onBannerAdLoad but getBannerView is null");
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onBannerAdLoad but getBannerView is null"));
                    return;
                }

                bannerAd = ttBannerAd;
                bannerView = view;

                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d(TAG, "onAdClicked, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Show callbacks after the first one report onAdLoaded again before
                        // onAdShown.
                        if (ignoreNextShow) {
                            ignoreNextShow = false;

                        } else {
                            getAdListener().onAdLoaded();
                        }

                        LogUtil.d(TAG, "onAdShow, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
                        getAdListener().onAdShown();
                    }
                });

                //监听下载状态
                downloadListener = new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d(TAG, "DownloadListener, onIdle");
                        ToutiaoAppDownloadHelper.reportOnIdle(lineItem, appDownloadListener);
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, appDownloadListener, totalBytes, fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
                        ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, appDownloadListener, fileName, appName);
                    }
                };
                ttBannerAd.setDownloadListener(downloadListener);

                // The load is reported as soon as the view exists, with no render step as in the
                // express banner.
                getAdListener().onAdLoaded();
            }
        };
    }

    /**
     * Always 600, because the switch has only a default branch; size must be non-null, since
     * switching on a null enum throws.
     */
    private int getImageWidth(BannerAdSize size) {
        int width = 600;
        switch (size) {
            default:
                break;
        }
        return width;
    }

    /**
     * Defaults to 90 for any size not listed here.
     */
    private int getImageHeight(BannerAdSize size) {
        int height = 90;
        switch (size) {
            case BANNER_320_100:
                height = 100;
                break;
            case BANNER_300_250:
                height = 260;
                break;

            default:
                break;
        }
        return height;
    }

    @Override
    public void loadAd() {
        // The config is fetched on every load, unlike the express banner, which caches it after
        // the first load.
        TikTokNormalBannerConfig bannerConfig = getNetworkConfigOrGlobal(TikTokNormalBannerConfig.class);
        LogUtil.d(TAG, bannerConfig != null ? "Has TikTokNormalBannerConfig" : "Don't Has TikTokNormalBannerConfig");

        appDownloadListener = bannerConfig != null ? bannerConfig.getAppDownloadListener() : null;
        if (appDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }

        ignoreNextShow = true;
        adNative.loadBannerAd(adSlot, bannerAdListener);
    }

    @Override
    public View getAdView() {
        return bannerView;
    }

    @Override
    public Object getNetworkAd() {
        return bannerAd;
    }

    @Override
    public void destroy() {
    }
}
