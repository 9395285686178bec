/*
 * Loads and shows a network SDK's express interstitial, one whose view the SDK renders, through
 * BaseInterstitial. loadAd builds the ad slot once. Its size comes from the ad config's express
 * size, or else from a server-extras size code and the screen width. It then requests an
 * interaction express ad. The load callback keeps the first ad, attaches interaction and download
 * listeners and calls render. The ad is reported loaded only when rendering succeeds, and a render
 * failure counts as a load failure. show, getInterstitialData and getNetworkAd use the stored ad
 * and so rely on a completed load; destroy tolerates a null ad.
 */
package com.welsalin.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.welsalin.ads.core.api.ad.config.AdSize;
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
import com.welsalin.ads.mediation.networkconfig.TikTokExpressInterstitialConfig;

import java.util.List;

public class ToutiaoExpressInterstitial extends BaseInterstitial {

    /**
     * Application context, used only for the screen width when sizing the slot.
     */
    private Context context;
    /**
     * Kept for reading server extras and for tagging download reports.
     */
    private ILineItem lineItem;
    private TTAdNative adNative;
    /**
     * Built on the first loadAd and reused after that, so later changes to the ad config size no
     * longer reach the request.
     */
    private AdSlot adSlot;

    /**
     * Taken from the network config on every loadAd; null when there is no config or the config
     * has no listener.
     */
    private TikTokAppDownloadListener tikTokDownloadListener;
    private TTAppDownloadListener appDownloadListener;

    /**
     * Assigned only in the load callback, before render, so it is null until a load returns an ad.
     */
    private TTNativeExpressAd expressAd;

    public ToutiaoExpressInterstitial(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        // The application context is stored, while the constructor's own context still goes to SDK
        // init and createAdNative.
        this.context = context.getApplicationContext();
        this.lineItem = lineItem;

        // The SDK is initialized with the app id before the ad native object is created from its
        // manager.
        ToutiaoHelper.init(context, ToutiaoHelper.getAppId(lineItem.getServerExtras()));
        adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    @Override
    public void loadAd() {
        // Slot sizing and building happen once per instance.
        if (adSlot == null) {
            int width = 0;
            int height = 0;

            AdSize adSize = getAdConfig().getExpressAdSize();
            if (adSize != null) {
                width = adSize.getWidth();
                height = adSize.getHeight();
                LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adSize);
            }

            // A missing ad size, or any zero or negative side, falls back to the server-extras
            // size code and replaces both sides.
            if (width <= 0 || height <= 0) {
                int sizeCode = ToutiaoHelper.getExpressInterstitialSize(lineItem.getServerExtras());
                // 1 = 3:2, 2 = 1:1, anything else = 2:3
                switch (sizeCode) {
                    // Width is the screen width less 32 dp, with a 3:2 ratio. For example, a 360
                    // dp screen gives width 328 and height 328 / 1.5 = 218.67, cast down to 218.
                    case 1:
                        LogUtil.d(TAG, "expressInterstitialSize: Size_3_2");
                        width = ScreenUtil.getScreenWidthDp(context) - 32;
                        height = (int) (width / 1.5F);
                        break;
                    case 2:
                        LogUtil.d(TAG, "expressInterstitialSize: Size_1_1");
                        // Same width rule as 3:2, but square: a 360 dp screen gives 328 by 328.
                        width = ScreenUtil.getScreenWidthDp(context) - 32;
                        height = width;
                        break;
                    default:
                        LogUtil.d(TAG, "expressInterstitialSize: Size_2_3");
                        // A narrower margin of 72 dp and a taller shape. For example, a 360 dp
                        // screen gives width 288 and height 288 * 1.5 = 432.
                        width = ScreenUtil.getScreenWidthDp(context) - 72;
                        height = (int) (width * 1.5F);
                        break;
                }
                LogUtil.d(TAG, "Default ExpressViewAcceptedSize: " + width + "*" + height);
            }

            // The slot carries the code id, deep link support, the express size computed above in
            // dp, and a fixed 640 by 320 image size.
            adSlot = new AdSlot.Builder()
                    .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(width, height)
                    .setImageAcceptedSize(640, 320)
                    .build();
        }

        TikTokExpressInterstitialConfig expressConfig =
                getNetworkConfigOrGlobal(TikTokExpressInterstitialConfig.class);

        LogUtil.d(TAG, expressConfig != null ? "Has TikTokExpressInterstitialConfig"
                : "Don't Has TikTokExpressInterstitialConfig");

        // A null listener is still passed to the download helper below.
        tikTokDownloadListener =
                expressConfig != null ? expressConfig.getAppDownloadListener() : null;
        if (tikTokDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }

        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result is a load failure, and nothing is stored.
                if (list == null || list.isEmpty()) {
                    LogUtil.e(TAG, "onNativeExpressAdLoad but list is null or empty");
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("onNativeExpressAdLoad but list is null or empty"));
                    return;
                }
                // Only the first ad is used; any others in the list are ignored.
                TTNativeExpressAd ad = list.get(0);
                if (ad == null) {
                    LogUtil.e(TAG, "onNativeExpressAdLoad but list TTNativeExpressAd is null");
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("onNativeExpressAdLoad but list TTNativeExpressAd is null"));
                    return;
                }
                expressAd = ad;
                // Interaction callbacks map to the AdListener. The load is reported only from
                // render success, not from this load callback.
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int interactionType) {
                        LogUtil.d(TAG, "onAdClicked, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(interactionType));
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int interactionType) {
                        LogUtil.d(TAG, "onAdShow, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(interactionType));
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        LogUtil.e(TAG, "onRenderFail, code: " + code + ", message: " + message);
                        // Render failure is reported as a load failure, since a loaded ad is only
                        // announced after rendering.
                        getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                .appendError("Render Failed, code: " + code + ", message: " + message));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtil.d(TAG, "onRenderSuccess: " + width + "*" + height);
                        // This is the single place where this adapter reports the ad as loaded.
                        getAdListener().onAdLoaded();
                    }

                    @Override
                    public void onAdDismiss() {
                        getAdListener().onAdClosed();
                    }
                });
                // Each download callback forwards its progress data, the line item and the
                // possibly null config listener to the download helper. All except
                // onDownloadActive also log.
                appDownloadListener = new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d(TAG, "DownloadListener, onIdle");
                        ToutiaoAppDownloadHelper.reportOnIdle(lineItem,
                                tikTokDownloadListener);
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                        ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem,
                                tikTokDownloadListener,
                                totalBytes,
                                currentBytes,
                                fileName,
                                appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem,
                                tikTokDownloadListener,
                                totalBytes,
                                currentBytes,
                                fileName,
                                appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem,
                                tikTokDownloadListener,
                                totalBytes,
                                currentBytes,
                                fileName,
                                appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem,
                                tikTokDownloadListener,
                                totalBytes,
                                fileName,
                                appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
                        ToutiaoAppDownloadHelper.reportOnInstalled(lineItem,
                                tikTokDownloadListener,
                                fileName,
                                appName);
                    }
                };
                // The listeners are attached before render, so the render result and later events
                // reach them.
                expressAd.setDownloadListener(appDownloadListener);

                // Rendering finishes the load; its outcome arrives in onRenderSuccess or
                // onRenderFail above.
                expressAd.render();
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                // The helper turns the SDK's code and message into the mediation layer's AdError.
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }
        });
    }

    @Override
    public void show(Context activity) {
        // Showing needs an Activity; any other context is only logged, with no callback.
        if (activity instanceof Activity) {
            expressAd.showInteractionExpressAd((Activity) activity);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    @Override
    public InterstitialData getInterstitialData() {
        InterstitialData data = new InterstitialData();
        // Content info is read from the stored ad, so this relies on a completed load.
        ToutiaoNativeHelper.fillContentInfoFromView(expressAd, data);

        // The ad mode is fixed at 2 for this adapter, set after the helper has filled the rest.
        data.setAdMode(2);
        return data;
    }

    @Override
    public Object getNetworkAd() {
        // Returns the raw SDK ad, which is null before a load returns one.
        return expressAd;
    }

    @Override
    public void destroy() {
        // The null check lets destroy run even when no ad was ever loaded.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
