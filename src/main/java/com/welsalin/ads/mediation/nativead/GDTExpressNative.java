/*
 * Wraps the NativeExpressAD SDK so that it can serve one express native ad through the shared
 * BaseNative and AdListener contract. The constructor initialises the SDK and builds two callback
 * objects. loadAd builds the NativeExpressAD once and then requests a single ad on each call. When
 * onADLoaded delivers the ad, its first view is stored in expressAdView and rendered. Success is
 * reported only from onRenderSuccess, after an optional eCPM-level check, and getNativeData,
 * getAdView and getNetworkAd all read that stored view.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.mediation.helper.GDTFeedListHelper;
import com.welsalin.ads.mediation.helper.GDTHelper;
import com.welsalin.ads.mediation.networkconfig.GDTExpressNativeConfig;

import java.util.List;

public class GDTExpressNative extends BaseNative {

    /**
     * Application context taken from the passed context; this is the context handed to
     * NativeExpressAD in loadAd.
     */
    private Context appContext;
    private ILineItem lineItem;
    /**
     * Attached only to views whose bound data has pattern type 2; its callbacks only log and never
     * reach the AdListener.
     */
    private NativeExpressMediaListener mediaListener;
    private NativeExpressAD.NativeExpressADListener expressAdListener;
    /**
     * Null until the first loadAd call; after that it is reused, so settings read in loadAd take
     * effect only once.
     */
    private NativeExpressAD expressAd;
    /**
     * Null until onADLoaded stores a view; getNativeData and getAdView dereference it without a
     * check, so a completed load must come first.
     */
    private NativeExpressADView expressAdView;

    public GDTExpressNative(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.appContext = context.getApplicationContext();
        this.lineItem = lineItem;
        // The SDK is initialised with the app id from the server extras before any ad object is
        // built in loadAd.
        GDTHelper.init(this.appContext, GDTHelper.getAppId(lineItem.getServerExtras()));
        mediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoInit");
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoLoading");
            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoCached");
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                LogUtil.d(TAG, "onVideoReady");
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoPause");
            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                LogUtil.d(TAG, "onVideoError");
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoPageClose");
            }
        };

        // onADLoaded does not report success; the load outcome is decided later by onRenderSuccess
        // or onRenderFail after render() is called.
        expressAdListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.d(TAG, "onNoAD");
                getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtil.d(TAG, "onADLoaded");
                // A null or empty list is turned into an internal load error rather than being
                // treated as no fill.
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("onADLoaded But list isEmpty"));
                    return;
                }
                // Only the first view is used, which matches the single ad requested by loadAD(1).
                NativeExpressADView expressADView = list.get(0);
                if (expressADView == null) {
                    getAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("onADLoaded But list isEmpty"));
                    return;
                }
                // The previous view is destroyed before it is replaced, so a repeated loadAd does
                // not keep two live views.
                if (expressAdView != null) {
                    expressAdView.destroy();
                }
                expressAdView = expressADView;
                if (expressAdView.getBoundData().getAdPatternType() == 2) {
                    expressAdView.setMediaListener(mediaListener);
                }
                // Rendering is asynchronous; its result arrives in onRenderSuccess or onRenderFail
                // on this same listener.
                expressAdView.render();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onRenderSuccess");
                // With eCPM level mode on, the ad is accepted only when its level parses to a
                // positive float, and that value then becomes the line item's eCPM. With the mode
                // off, the ad is accepted after render without any check.
                if (GDTHelper.useEcpmLevel(GDTExpressNative.this.lineItem.getServerExtras())) {
                    LogUtil.d(TAG, "useEcpmLevel");
                    AdData adData = nativeExpressADView.getBoundData();
                    if (adData == null) {
                        LogUtil.d(TAG, "NativeExpressADView.getBoundData() is null");
                        getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(""));
                        return;
                    }
                    String eCPMLevel = adData.getECPMLevel();
                    LogUtil.d(TAG, "eCPM Level: " + eCPMLevel + ", eCPM: " + adData.getECPM());
                    if (TextUtils.isEmpty(eCPMLevel)) {
                        LogUtil.d(TAG, "eCPMLevel is empty");
                        getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(eCPMLevel));
                        return;
                    }
                    // A parse failure leaves the value at 0, which falls to the failure branch.
                    // For example, "abc" gives 0 and fails, while "12.5" gives updateEcpm(12.5)
                    // and then onAdLoaded.
                    float eCPMLevelValue = 0f;
                    try {
                        eCPMLevelValue = Float.parseFloat(eCPMLevel);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    if (eCPMLevelValue > 0) {
                        GDTExpressNative.this.lineItem.updateEcpm(eCPMLevelValue);
                        LogUtil.d(TAG, "updateEcpm: "+eCPMLevelValue);
                        LogUtil.d(TAG, "preloadVideo");
                        // The video preload starts before onAdLoaded is reported to the listener.
                        nativeExpressADView.preloadVideo();
                        getAdListener().onAdLoaded();
                    } else {
                        getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(eCPMLevel));
                    }
                } else {
                    LogUtil.d(TAG, "not useEcpmLevel");
                    LogUtil.d(TAG, "preloadVideo");
                    nativeExpressADView.preloadVideo();
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onRenderFail");
                // A view that loaded but failed to render is reported as a load failure, so
                // onAdLoaded is never sent for it.
                getAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("Load success but render failed"));
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onADExposure");
                // SDK exposure and click callbacks are the only events forwarded as shown and
                // clicked; close and leave-application only log.
                getAdListener().onAdShown();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onADClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onADLeftApplication");
            }
        };
    }

    @Override
    public void loadAd() {
        // The ad size, position id and video settings are read only when the ad object is first
        // built.
        if (expressAd == null) {
            GDTExpressNativeConfig config = getNetworkConfigOrGlobal(GDTExpressNativeConfig.class);
            LogUtil.d(TAG, config!=null?"Has GDTExpressNativeConfig":"Don't Has GDTExpressNativeConfig");
            AdSize expressAdSize = getAdConfig().getExpressAdSizeOrDefault();
            LogUtil.d(TAG, "AdConfig ExpressAdSize: "+expressAdSize);
            // The express size comes from AdConfig or its default and is passed straight into
            // ADSize as width and height.
            expressAd = new NativeExpressAD(appContext, new ADSize(expressAdSize.getWidth(), expressAdSize.getHeight()), GDTHelper.getPosId(lineItem.getServerExtras()), expressAdListener);
            expressAd.setDownAPPConfirmPolicy(GDTHelper.getDownAPPConfirmPolicy());
            applyVideoConfig(config);
        }
        // Each call requests exactly one ad, whether the ad object is new or reused.
        expressAd.loadAD(1);
    }

    /**
     * A VideoOption from the network or global config takes priority; otherwise a default is built
     * from AdConfig's mute flag. A duration is applied only when it is positive, so a missing
     * config or a 0 leaves the SDK's own limit. For example, min 5 and max 0 calls only
     * setMinVideoDuration(5).
     */
    private void applyVideoConfig(GDTExpressNativeConfig config) {
        VideoOption videoOption = config!=null ? config.getVideoOption() : null;
        if (videoOption == null) {
            LogUtil.d(TAG, "Don't Has VideoOption, Use Default");
            boolean autoPlayMuted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig isMuted: "+autoPlayMuted);
            videoOption = GDTHelper.getDefaultVideoOption(autoPlayMuted);
        } else {
            LogUtil.d(TAG, "Has VideoOption");
        }
        expressAd.setVideoOption(videoOption);

        int minVideoDuration = config!=null ? config.getMinVideoDuration() : 0;
        int maxVideoDuration = config!=null ? config.getMaxVideoDuration() : 0;
        LogUtil.d(TAG, "MinVideoDuration: "+minVideoDuration+"s, MaxVideoDuration: "+maxVideoDuration+"s");
        if (minVideoDuration > 0) {
            LogUtil.d(TAG, "setMinVideoDuration: "+minVideoDuration+"s");
            expressAd.setMinVideoDuration(minVideoDuration);
        }
        if (maxVideoDuration > 0) {
            LogUtil.d(TAG, "setMaxVideoDuration: "+maxVideoDuration+"s");
            expressAd.setMaxVideoDuration(maxVideoDuration);
        }
    }

    @Override
    public FeedType getFeedType() {
        // Express ads report UNKNOWN rather than a concrete feed type.
        return FeedType.UNKNOWN;
    }

    @Override
    public NativeData getNativeData() {
        // Title, body and content type are filled only when the view has bound data; the render
        // type and ad mode 1 are always set.
        NativeData nativeData = new NativeData();
        AdData adData = expressAdView.getBoundData();
        if (adData != null) {
            nativeData.setTitle(adData.getTitle());
            nativeData.setBody(adData.getDesc());
            nativeData.setContentType(GDTFeedListHelper.getContentType(adData.getAdPatternType()));
        }
        nativeData.setRenderType(AdContentInfo.RenderType.EXPRESS);
        nativeData.setAdMode(1);
        return nativeData;
    }

    @Override
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // Wrap-content params let the SDK view size itself; the given layout is ignored and the
        // same stored view is returned on every call.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        expressAdView.setLayoutParams(layoutParams);
        return expressAdView;
    }

    @Override
    public Object getNetworkAd() {
        return expressAdView;
    }

    @Override
    public void destroy() {
        // expressAdView is set only once onADLoaded has received a view.
        if (expressAdView != null) {
            expressAdView.destroy();
        }
    }
}
