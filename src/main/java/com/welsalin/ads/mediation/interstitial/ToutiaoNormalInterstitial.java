/*
 * Adapts the SDK's interaction ad to the BaseInterstitial contract, and works only when the
 * Context passed at construction is an Activity. In that case the constructor initialises the SDK
 * and builds the slot and one load listener. loadAd then picks up the download listener from
 * config and starts the request. A non-null result gets click, show, dismiss and download
 * listeners before onAdLoaded fires. With any other Context no slot or listener is built, loadAd
 * reports an invalid request and show only logs.
 */
package com.welsalin.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.base.BaseInterstitial;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokNormalInterstitialConfig;

public class ToutiaoNormalInterstitial extends BaseInterstitial {
    /**======================= Fields and Constructor =============================**/
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Created once in the constructor and passed to every loadInteractionAd call; it reads
     * tikTokAppDownloadListener when its callbacks fire, so it uses the value set by the latest
     * loadAd.
     */
    private TTAdNative.InteractionAdListener interactionAdListener;

    private TikTokAppDownloadListener tikTokAppDownloadListener;
    private TTAppDownloadListener appDownloadListener;
    /**
     * Null until a non-null ad arrives in onInteractionAdLoad; show and getNetworkAd use it.
     */
    private TTInteractionAd interactionAd;

    private ILineItem lineItem;
    /**
     * Kept because loadAd and show both check and use this construction Context rather than any
     * later one.
     */
    private Context context;
    public ToutiaoNormalInterstitial(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.context = context;
        this.lineItem = lineItem;
        String appId = ToutiaoHelper.getAppId(lineItem.getServerExtras());
        ToutiaoHelper.init(context, appId);

        // adNative, adSlot and interactionAdListener are set only in this branch, so they stay
        // null for a non-Activity Context; loadAd checks the same condition before using them.
        if (context instanceof Activity) {
            adNative = TTAdSdk.getAdManager().createAdNative(context);
            int width = ScreenUtil.getScreenWidth(context);
            // Integer division runs first, giving a 2:3 width to height. A width of 1080 gives 540
            // * 3 = 1620, and an odd width of 1081 also gives 1620 because the half is truncated.
            int height = width / 2 * 3;

            adSlot = new AdSlot.Builder()
                    .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .build();
            interactionAdListener = new TTAdNative.InteractionAdListener() {
                @Override
                public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                    if(ttInteractionAd != null) {
                        LogUtil.d(TAG, "onInteractionAdLoad");
                        // Stored before the listeners are attached and before onAdLoaded, so the
                        // ad is ready when the caller shows it.
                        interactionAd = ttInteractionAd;

                        interactionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                LogUtil.d(TAG, "onAdClicked");
                                getAdListener().onAdClicked();
                            }

                            @Override
                            public void onAdShow() {
                                LogUtil.d(TAG, "onAdShow");
                                getAdListener().onAdShown();
                            }

                            @Override
                            public void onAdDismiss() {
                                LogUtil.d(TAG, "onAdDismiss");
                                // Dismissal of the ad is reported as the interstitial being
                                // closed.
                                getAdListener().onAdClosed();
                            }
                        });

                        // Each download event except progress is logged, and all are forwarded
                        // with the line item and the listener from config, which may be null.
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
                        interactionAd.setDownloadListener(appDownloadListener);

                        // Fired last, after both listeners are attached.
                        getAdListener().onAdLoaded();
                    } else {
                        // A null ad counts as an internal load failure, not a success.
                        LogUtil.e(TAG, "onInteractionAdLoad but TTInteractionAd is null");
                        getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                .appendError("onInteractionAdLoad but TTInteractionAd is null"));
                    }
                }

                @Override
                public void onError(int code, String message) {
                    LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                    // ToutiaoHelper.getAdError turns the SDK error code and message into the
                    // AdError reported as a failed load.
                    getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
                }
            };
        }
    }

    /**======================= Interstitial Methods =============================**/
    @Override
    public void loadAd() {
        if (context instanceof Activity) {
            TikTokNormalInterstitialConfig config = getNetworkConfigOrGlobal(TikTokNormalInterstitialConfig.class);
            LogUtil.d(TAG, config != null ? "Has TikTokNormalInterstitialConfig" : "Don't Has TikTokNormalInterstitialConfig");

            // Fetched on each load before the request starts, so the download callbacks from this
            // load see it.
            tikTokAppDownloadListener = config != null ? config.getAppDownloadListener() : null;
            if (tikTokAppDownloadListener != null) {
                LogUtil.d(TAG, "Has AppDownloadListener");
            }
            adNative.loadInteractionAd(adSlot, interactionAdListener);
        } else {
            // Reported at once without contacting the SDK, since no slot or ad loader exists for a
            // non-Activity Context.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    public void show(Context context) {
        // Uses the Context from construction, so the argument passed to show does not affect which
        // Activity shows the ad.
        if (this.context instanceof Activity) {
            interactionAd.showInteractionAd((Activity) this.context);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    @Override
    public Object getNetworkAd() {
        return interactionAd;
    }

    @Override
    public void destroy() { }
}
