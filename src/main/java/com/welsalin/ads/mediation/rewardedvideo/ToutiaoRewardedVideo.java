/*
 * Wraps a Toutiao (ByteDance open ad SDK) rewarded video for the mediation layer. The constructor
 * initializes the SDK, builds the AdSlot from the line item's server extras and prepares the load
 * listener. loadAd then picks up an optional download listener from config and starts the load.
 * When the SDK reports the video cached, the callback stores the ad and attaches interaction,
 * play-again and download listeners before reporting loaded. The rewardGranted flag is reset on
 * each show, so only one reward outcome per show reaches the mediation listener.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokRewardedVideoConfig;

public class ToutiaoRewardedVideo extends CustomRewardedVideo {

    private Context context;
    private ILineItem lineItem;

    private AdSlot adSlot;
    private TTAdNative adNative;

    /**
     * Null until onRewardVideoCached runs; show, getRewardedVideoData and getNetworkAd read it, so
     * they rely on a completed load.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Reassigned on every loadAd from config and read by the download callbacks when they fire, so
     * it may be null at that point.
     */
    private TikTokAppDownloadListener tikTokDownloadListener;
    private TTAppDownloadListener appDownloadListener;
    /**
     * Built once in the constructor and reused by every loadAd call.
     */
    private TTAdNative.RewardVideoAdListener rewardVideoAdListener;

    /**
     * Reset to false in showRewardVideo and set to true by the first reward outcome of that show.
     */
    private boolean rewardGranted;


    @Override
    public String getNetworkSdkVersion() {
        return ToutiaoHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        // A fixed string, unlike the SDK version, which comes from ToutiaoHelper.
        return "5.3.0.5.0";
    }

    public ToutiaoRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
        this.lineItem = lineItem;

        // Initializes with the app id before the ad manager is asked for an AdNative on the next
        // line.
        ToutiaoHelper.init(context,ToutiaoHelper.getAppId(lineItem.getServerExtras()));

        adNative = TTAdSdk.getAdManager().createAdNative(context);

        boolean isVertical = true;

        // A server orientation of 1 means vertical and any other value means horizontal; for
        // example, 2 becomes AdSlot orientation 2.
        if (ToutiaoHelper.getOrientation(lineItem.getServerExtras()) == 1) {
            isVertical = true;
        } else {
            isVertical =false;
        }
        LogUtil.d(TAG ,"Orientation: "+(isVertical ? "Vertical" : "Horizontal"));

        // Deep links are enabled, and a fixed 1080x1920 image size is requested whatever the
        // orientation.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(isVertical ? 1 : 2);

        // Mode 1 selects express rendering sized to the full screen in dp; other modes leave the
        // express size unset.
        if(ToutiaoHelper.getRewardedVideoMode(lineItem.getServerExtras()) == 1){
            LogUtil.d(TAG,"is Express");
            builder.setExpressViewAcceptedSize(ScreenUtil.getScreenWidthDp(context),ScreenUtil.getScreenHeightDp(context));
        }

        // Catching Error as well as Exception means a failing OpenUDID lookup, including a linkage
        // Error, only leaves the user id unset instead of aborting construction.
        try{
            final String openUDID = OpenUDIDClient.getOpenUDID(context);
            builder.setUserID(openUDID);
        }catch (Exception | Error e){
            e.printStackTrace();
        }

        // The media extra is built once here from the line item and this adapter, so every load
        // sends the same value.
        builder.setMediaExtra(ConfigRequest.getInstance().addRewardVideoExtraInfo(this.context,this.lineItem,this));

        adSlot = builder.build();

        rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG,"onError, code: "+code+", message: "+message);
                // ToutiaoHelper maps the numeric code and message to the mediation AdError.
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code,message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Only logs; loaded is reported from the cached callback, once rewardVideoAd
                // exists.
                LogUtil.d(TAG,"onRewardVideoAdLoad: "+ ToutiaoHelper.getInteractionTypeDesc(ttRewardVideoAd.getInteractionType()));
            }

            @Override
            public void onRewardVideoCached() {
                // A variant without the ad object that only logs, so the overload below is the one
                // that completes the load.
                LogUtil.d(TAG,"onRewardVideoCached [Deprecated]");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.d(TAG,"onRewardVideoCached");
                // Each cached ad replaces the previous reference and receives a fresh set of
                // listeners.
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    // Reports the reward result only once per show.
                    private synchronized void dispatchReward(boolean verified, RewardedVideoAd.RewardItem rewardItem) {
                        // The lock is this listener object. With two onRewardVerify calls in one
                        // show, the first sets the flag and chooses between onRewarded and
                        // onRewardFailed, and the second is dropped.
                        if (!rewardGranted) {
                            rewardGranted = true;
                            if (verified) {
                                getAdListener().onRewarded(rewardItem);
                            } else {
                                getAdListener().onRewardFailed();
                            }
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.d(TAG,"onAdShow");
                        // The SDK show callback drives both the shown and the video-started
                        // events.
                        getAdListener().onAdShown();
                        getAdListener().onVideoStarted();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.d(TAG,"onAdVideoBarClick");
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d(TAG,"onAdClose");
                        getAdListener().onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.d(TAG,"onVideoComplete");
                        getAdListener().onVideoCompleted();
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.d(TAG,"onVideoError");
                        // A playback error is reported to the mediation listener as a completed
                        // video, not as a failure.
                        getAdListener().onVideoCompleted();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String msg = "onRewardVerify, rewardVerify: "+rewardVerify+", rewardAmount: "+rewardAmount
                                + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg;
                        if(rewardVerify)
                            LogUtil.d(TAG,msg);
                        else
                            LogUtil.e(TAG,msg);
                        // A false rewardVerify still consumes the flag and leads to
                        // onRewardFailed.
                        dispatchReward(rewardVerify,new RewardedVideoAd.RewardItem(rewardName,rewardAmount));
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // Only logs; the reward outcome is taken from onRewardVerify.
                        String msg = "onRewardArrived, isRewardValid: "+isRewardValid+", rewardType: "+rewardType
                                + ", extraInfo: " + extraInfo.toString();
                        LogUtil.d(TAG,msg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d(TAG,"onSkippedVideo");
                    }

                });
                // Callbacks from the play-again video only log and never reach the mediation
                // listener or dispatchReward.
                rewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.d(TAG,"RewardPlayAgainInteractionListener: onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.d(TAG,"RewardPlayAgainInteractionListener: onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d(TAG,"RewardPlayAgainInteractionListener: onAdClose");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.d(TAG,"RewardPlayAgainInteractionListener: onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.d(TAG,"RewardPlayAgainInteractionListener: onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtil.d(TAG,"RewardPlayAgainInteractionListener: onRewardVerify");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        String msg = "onRewardArrived, isRewardValid: "+isRewardValid+", rewardType: "+rewardType
                                + ", extraInfo: " + extraInfo.toString();
                        LogUtil.d(TAG,msg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d(TAG,"RewardPlayAgainInteractionListener: onSkippedVideo");
                    }
                });
                // Each download event is passed to ToutiaoAppDownloadHelper with the line item and
                // the current tikTokDownloadListener; onDownloadActive alone skips the local log.
                appDownloadListener = new TTAppDownloadListener() {
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem,tikTokDownloadListener,totalBytes, currBytes, fileName, appName);
                    }
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG,"DownloadListener, onDownloadPaused: "+appName );
                        ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem,tikTokDownloadListener,totalBytes, currBytes, fileName, appName);
                    }
                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG,"DownloadListener, onDownloadFailed: "+appName );
                        ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem,tikTokDownloadListener,totalBytes, currBytes, fileName, appName);
                    }
                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d(TAG,"DownloadListener, onDownloadFinished: "+appName );
                        ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem,tikTokDownloadListener,totalBytes, fileName, appName);
                    }
                    @Override
                    public void onIdle() {
                        LogUtil.d(TAG,"DownloadListener, onIdle" );
                        ToutiaoAppDownloadHelper.reportOnIdle(lineItem,tikTokDownloadListener);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d(TAG,"DownloadListener, onInstalled: "+appName );
                        ToutiaoAppDownloadHelper.reportOnInstalled(lineItem,tikTokDownloadListener,fileName, appName);
                    }
                };
                // Listeners are attached before onAdLoaded, so a show started from that callback
                // already has them in place.
                rewardVideoAd.setDownloadListener(appDownloadListener);
                getAdListener().onAdLoaded();
            }
        };
    }

    @Override
    protected void loadAd() {
        TikTokRewardedVideoConfig config = getNetworkConfigOrGlobal(TikTokRewardedVideoConfig.class);
        LogUtil.d(TAG,config != null ? "Has TikTokRewardedVideoConfig" : "Don't Has TikTokRewardedVideoConfig");
        // A missing config, or a config without a listener, leaves tikTokDownloadListener null.
        tikTokDownloadListener = config != null ? config.getAppDownloadListener() : null;
        if(tikTokDownloadListener != null){
            LogUtil.d(TAG,"Has AppDownloadListener");
        }
        // Results arrive on rewardVideoAdListener: onError on failure and the cached callback on
        // success.
        adNative.loadRewardVideoAd(adSlot,rewardVideoAdListener);
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // A null activity only logs, and no listener callback fires.
        if(activity != null)
            showRewardVideo(activity);
        else{
            LogUtil.e(TAG,"Cannot To Show, Context Is Not Activity");
        }
    }

    private void showRewardVideo(Activity activity){
        // Reset before showing so that this show can deliver its own reward outcome.
        rewardGranted = false;
        rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    protected RewardedVideoData getRewardedVideoData() {
        RewardedVideoData data = new RewardedVideoData();
        // Whether the ad is an app download is derived from the interaction type of the cached ad.
        data.setIsApp(ToutiaoNativeHelper.getIsApp(rewardVideoAd.getInteractionType()));
        return data;
    }

    @Override
    public Object getNetworkAd() {
        // Null before the first cached callback.
        return rewardVideoAd;
    }

    @Override
    protected void destroy() {
    }
}
