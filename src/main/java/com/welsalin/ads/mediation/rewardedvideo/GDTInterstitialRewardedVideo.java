/*
 * Serves a GDT full-screen interstitial video as a rewarded video. loadAd builds the network ad
 * once, with a listener that turns its callbacks into RewardedVideoAdListener events, applies the
 * video config, and then requests a full-screen ad. The loaded flag is shared by loadAd and that
 * listener, and it decides what an onNoAD means. Playing the video to its end gives
 * onVideoCompleted and then onRewarded.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseRewardedVideo;
import com.welsalin.ads.mediation.helper.GDTHelper;
import com.welsalin.ads.mediation.networkconfig.GDTInterstitial2_0Config;

/**
 * 优量汇-插屏视频 (rewardedvideo_mode 2): a full-screen interstitial video served as a rewarded
 * video. The reward is granted when the video plays to its end. It needs an Activity context.
 */
public class GDTInterstitialRewardedVideo extends BaseRewardedVideo {
    private Context context;
    private ILineItem lineItem;
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Set once the video is cached; onNoAD reads it to tell a failed load from an error while showing.
     */
    private boolean loaded;

    public GDTInterstitialRewardedVideo(Context context, ILineItem lineItem, RewardedVideoAdListener adListener) {
        super(context, lineItem, adListener);
        this.context = context;
        this.lineItem = lineItem;
        // The SDK is set up here with the app id from the server extras, before any loadAd call.
        GDTHelper.init(context, GDTHelper.getAppId(lineItem.getServerExtras()));
    }

    @Override
    public void loadAd() {
        // The full-screen ad is built with an Activity, so any other context fails the load at
        // once with an invalid-request error and the SDK is never called.
        if (!(context instanceof Activity)) {
            getAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
            return;
        }
        // Reset on every load, so a failure before the video is cached is reported as a failed
        // load and not as a close.
        loaded = false;
        // The ad and its listener are built only on the first load and reused after that, so the
        // config is applied once.
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD((Activity) context, GDTHelper.getPosId(lineItem.getServerExtras()), new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    LogUtil.d(TAG, "onADReceive");
                }

                @Override
                public void onVideoCached() {
                    LogUtil.d(TAG, "onVideoCached");
                    // A successful load is reported when the video is cached, not when onADReceive
                    // arrives, which only logs.
                    loaded = true;
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.d(TAG, "onNoAD");
                    // Once the video is cached, an error ends the ad as a close instead of giving
                    // a second load result.
                    if (loaded) {
                        getAdListener().onAdClosed();
                    } else {
                        getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                    }
                }

                @Override
                public void onADOpened() {
                    LogUtil.d(TAG, "onADOpened");
                }

                @Override
                public void onADExposure() {
                    LogUtil.d(TAG, "onADExposure");
                    // Exposure is reported as both the ad being shown and the video starting.
                    getAdListener().onAdShown();
                    getAdListener().onVideoStarted();
                }

                @Override
                public void onADClicked() {
                    LogUtil.d(TAG, "onADClicked");
                    getAdListener().onAdClicked();
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.d(TAG, "onVideoComplete");
                    getAdListener().onVideoCompleted();
                    // The reward carries null data. A close before the video completes reaches
                    // only onAdClosed.
                    getAdListener().onRewarded(null);
                }

                @Override
                public void onADClosed() {
                    LogUtil.d(TAG, "onADClosed");
                    getAdListener().onAdClosed();
                }
            });
            applyConfig();
        }
        interstitialAd.loadFullScreenAD();
    }

    private void applyConfig() {
        // Prefers the network's own config and falls back to the global one. Without a video
        // option, the default option follows the ad config's muted setting. A duration of 0 or
        // less leaves the SDK's own limit in place.
        GDTInterstitial2_0Config config = getNetworkConfigOrGlobal(GDTInterstitial2_0Config.class);
        LogUtil.d(TAG, config != null ? "Has GDTInterstitial2_0Config" : "Don't Has GDTInterstitial2_0Config");
        VideoOption videoOption = config != null ? config.getVideoOption() : null;
        interstitialAd.setVideoOption(videoOption != null ? videoOption : GDTHelper.getDefaultVideoOption(getAdConfig().isMuted()));
        if (config != null && config.getMinVideoDuration() > 0) {
            interstitialAd.setMinVideoDuration(config.getMinVideoDuration());
        }
        if (config != null && config.getMaxVideoDuration() > 0) {
            interstitialAd.setMaxVideoDuration(config.getMaxVideoDuration());
        }
    }

    @Override
    public boolean isReady() {
        // Stays false until loadAd has built the ad, and after that follows the SDK's validity
        // check.
        return interstitialAd != null && interstitialAd.isValid();
    }

    @Override
    public void show(Context context) {
        // The context passed in is used if it is an Activity; otherwise the ad falls back to the
        // constructor's context, which loadAd has already checked to be an Activity.
        interstitialAd.showFullScreenAD(context instanceof Activity ? (Activity) context : (Activity) this.context);
    }

    @Override
    public RewardedVideoData getRewardedVideoData() {
        RewardedVideoData data = new RewardedVideoData();
        data.setVideoDuration(interstitialAd.getVideoDuration());
        // Mode 2 is this class's rewardedvideo_mode.
        data.setAdMode(2);
        return data;
    }

    @Override
    public Object getNetworkAd() {
        return interstitialAd;
    }

    @Override
    public void destroy() {
        // Does nothing if loadAd never built the ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
