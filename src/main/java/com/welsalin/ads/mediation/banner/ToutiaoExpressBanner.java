/*
 * Adapts the ad SDK's template-rendered ("express") banner to BaseBanner. The constructor
 * initialises the SDK with the app id from the line item's server extras and creates the native
 * loader. The first loadAd builds and caches the ad slot, the download-listener config and the
 * dislike flag, and later calls reuse them. A successful load keeps the first returned ad,
 * attaches interaction and download listeners, then calls render. onAdLoaded is reported only when
 * rendering succeeds, and getAdView, getBannerData and the dislike callback all work on the stored
 * expressAd, so they depend on a load having succeeded first.
 */
package com.welsalin.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.BannerData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseBanner;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokExpressBannerConfig;

import java.util.List;

public class ToutiaoExpressBanner extends BaseBanner {

    /**
     * The ad from the latest successful load; it stays null until then and is read by getAdView,
     * getBannerData, getNetworkAd and destroy.
     */
    private TTNativeExpressAd expressAd;
    private TTAdNative adNative;
    private Context context;
    private ILineItem lineItem;
    private AdSlot adSlot;
    private TikTokAppDownloadListener appDownloadListener;
    private TTAppDownloadListener downloadListener;
    /**
     * A Boolean that stays null when no banner config sets it;
     * ToutiaoHelper.isRemoveAdAfterClickDislike decides how null is treated.
     */
    private Boolean removeAdAfterDislike;

    public ToutiaoExpressBanner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        this.context = context;
        this.lineItem = lineItem;

        String appId = ToutiaoHelper.getAppId(lineItem.getServerExtras());
        ToutiaoHelper.init(context, appId);

        adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    @Override
    public void loadAd() {

        // Slot, download listener and dislike flag are built only on the first call, so a config
        // change after that first load has no effect on later reloads.
        if (adSlot == null) {
            TikTokExpressBannerConfig bannerConfig = getNetworkConfigOrGlobal(TikTokExpressBannerConfig.class);
            LogUtil.d(TAG, bannerConfig != null ? "Has TikTokExpressBannerConfig" : "Don't Has TikTokExpressBannerConfig");

            float adWidth = 0;
            float adHeight = 0;
            AdSize expressAdSize = getAdConfig().getExpressAdSize();
            if (expressAdSize != null) {
                adWidth = expressAdSize.getWidth();
                adHeight = expressAdSize.getHeight();
                LogUtil.d(TAG, "AdConfig ExpressAdSize: " + expressAdSize);
            }

            // If either configured dimension is not positive, both are taken from the line item,
            // e.g. an ExpressAdSize of 320x0 becomes the line item's dp width and height.
            if (adWidth <= 0 || adHeight <= 0) {
                adWidth = lineItem.getBannerAdSize().getWidthDp();
                adHeight = lineItem.getBannerAdSize().getHeightDp();
                LogUtil.d(TAG, "LineItem BannerAdSize: " + adWidth + "*" + adHeight);
            }

            adSlot = new AdSlot.Builder()
                    .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(adWidth, adHeight)
                    .setImageAcceptedSize(640, 320)
                    .build();

            // Read by the download listener each time it fires, so the SDK callbacks are forwarded
            // to whatever this holds then.
            appDownloadListener = bannerConfig != null ? bannerConfig.getAppDownloadListener() : null;
            if (appDownloadListener != null) {
                LogUtil.d(TAG, "Has AppDownloadListener");
            }

            if (bannerConfig != null) {
                removeAdAfterDislike = bannerConfig.isRemoveAdAfterClickDislike();
            }
            LogUtil.d(TAG, "RemoveAdAfterClickDislike: " + removeAdAfterDislike);
        }

        // Every call sends a new request with the cached slot, and the result arrives through this
        // callback.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    LogUtil.e(TAG, "onNativeExpressAdLoad but list is null empty");
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is null empty"));
                    return;
                }

                LogUtil.d(TAG, "onNativeExpressAdLoad");
                // Only the first ad in the list is used, and any others are ignored.
                TTNativeExpressAd nativeExpressAd = list.get(0);
                if (nativeExpressAd == null) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but TTNativeExpressAd is null"));
                    return;
                }

                expressAd = nativeExpressAd;

                // The refresh interval is only logged here; going by the log text, 0 means refresh
                // is disabled.
                int refreshInterval = lineItem.getBannerRefreshInterval();
                LogUtil.d(TAG, refreshInterval == 0 ? "LineItem Disable Refresh" : "LineItem Enable Refresh: " + refreshInterval + "ms");

                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        LogUtil.d(TAG, "onAdDismiss");
                        getAdListener().onAdClosed();
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d(TAG, "onAdClicked, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.d(TAG, "onAdShow, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        LogUtil.e(TAG, "onRenderFail, code: " + code + ", message: " + message);
                        // A render failure is reported as a load failure, because the load
                        // callback itself never reports success.
                        getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Render Failed: " + code + ", " + message));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtil.d(TAG, "onRenderSuccess: " + width + "*" + height);
                        // Success is reported here rather than when the ad arrives, so the host
                        // only hears onAdLoaded once the express view has rendered content.
                        getAdListener().onAdLoaded();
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
                // Both listeners are attached before render so that the render and show callbacks
                // reach them.
                expressAd.setDownloadListener(downloadListener);

                expressAd.render();
            }
        });
    }

    @Override
    public View getAdView() {
        // Both branches here only log whether dislike info and filter words exist; nothing below
        // depends on them.
        if (expressAd.getDislikeInfo() == null) {
            LogUtil.d(TAG, "Don't Has DislikeInfo");

        } else {
            LogUtil.d(TAG, "Has DislikeInfo");

            List<FilterWord> filterWords = expressAd.getDislikeInfo().getFilterWords();
            if (filterWords == null || filterWords.isEmpty()) {
                LogUtil.d(TAG, "Don't Has List<FilterWord>");

            } else {
                LogUtil.d(TAG, "Has List<FilterWord>");
            }
        }

        // The dislike callback takes an Activity, so when the context is some other kind of
        // Context no callback is set and the ad is never hidden on dislike.
        if (ToutiaoHelper.isRemoveAdAfterClickDislike(removeAdAfterDislike) && context instanceof Activity) {
            LogUtil.d(TAG, "RemoveAdAfterClickDislike && Activity Context, setDislikeCallback");
            expressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    LogUtil.d(TAG, "DislikeInteractionCallback onShow");
                }

                @Override
                public void onSelected(int index, String value, boolean isEnforce) {
                    LogUtil.d(TAG, "DislikeInteractionCallback onSelected, index: " + index + ", value: " + value + ", enforce: " + isEnforce);

                    // INVISIBLE hides the ad but keeps its layout space, and the host is then told
                    // the ad closed.
                    View view = expressAd.getExpressAdView();
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    getAdListener().onAdClosed();
                }

                @Override
                public void onCancel() {
                    LogUtil.d(TAG, "DislikeInteractionCallback onCancel");
                }
            });

        } else {
            LogUtil.d(TAG, "Not RemoveAdAfterClickDislike || Not Activity Context, can't setDislikeCallback");
        }

        // Dereferences expressAd, so getAdView must only be called after a load has succeeded.
        return expressAd.getExpressAdView();
    }

    @Override
    public BannerData getBannerData() {
        // A new BannerData is built on each call from the current expressAd, so it always
        // describes the most recently loaded ad.
        BannerData contentInfo = new BannerData();
        ToutiaoNativeHelper.fillContentInfoFromView(expressAd, contentInfo);
        contentInfo.setAdMode(1);
        return contentInfo;
    }

    @Override
    public Object getNetworkAd() {
        return expressAd;
    }

    @Override
    public void destroy() {
        // The guard covers destroy being called before any ad has loaded.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
