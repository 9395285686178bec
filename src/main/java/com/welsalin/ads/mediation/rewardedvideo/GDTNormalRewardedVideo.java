/*
 * Adapts one network's rewarded full-screen video to the mediation base class. A single
 * RewardVideoAD instance serves both header bidding and ordinary waterfall loading. The
 * constructor initializes the network SDK and builds one listener. loadRewardVideo lazily creates
 * the ad with that listener and server-side verification data, then requests it. onVideoCached
 * decides the outcome: in bidding mode it reports the ad's eCPM to the bidding listener; otherwise
 * it may gate on a parsed eCPM level before reporting a load. The shared loaded flag lets onError
 * tell load failures from playback failures. Win and loss notices, show and getRewardedVideoData
 * use rewardVideoAd directly, so they rely on loadRewardVideo having created it.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseRewardedVideo;
import com.welsalin.ads.core.custom.multi.CustomMultiRewardedVideo;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.GDTHelper;
import com.welsalin.ads.mediation.networkconfig.GDTRewardedVideoConfig;

import java.util.Map;

/**
 * 优量汇-全屏视频，非插屏广告
 */
public class GDTNormalRewardedVideo extends BaseRewardedVideo {
    /**
     * Kept for creating the ad and reading the device ID later in loadRewardVideo.
     */
    private Context context;
    //回调用的LineItem
    private ILineItem lineItem20;
    /**
     * Null until the first loadRewardVideo call, then created once and reused by every later load;
     * isReady treats null as not ready.
     */
    private RewardVideoAD rewardVideoAd;
    private RewardVideoADListener rewardVideoListener;
    /**
     * Reset to false at the start of each request and set to true only when onVideoCached accepts
     * the ad. onError reads it to decide whether an error is a load or bid failure, or a playback
     * failure after loading.
     */
    private boolean loaded;
    /**
     * The enclosing multi wrapper, passed to ConfigRequest when building the custom data for
     * server-side verification.
     */
    private CustomMultiRewardedVideo multiRewardedVideo;

    public GDTNormalRewardedVideo(Context context, ILineItem lineItem, CustomMultiRewardedVideo multi, RewardedVideoAdListener adListener, HeaderBiddingListener biddingListener) {
        super(context, lineItem, adListener, biddingListener);
        this.context = context;
        this.lineItem20 = lineItem;
        this.multiRewardedVideo = multi;
        // The SDK is initialized with the app id from the server extras before any RewardVideoAD
        // can be created in loadRewardVideo.
        String app_id = GDTHelper.getAppId(lineItem.getServerExtras());
        GDTHelper.init(this.context, app_id);
        //通用广告行为回调，所有广告相关的异常都在这里面进行处理
        rewardVideoListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtil.d(TAG, "onADLoad");
            }

            @Override
            public void onVideoCached() {
                LogUtil.d(TAG, "onVideoCached, duration: " + rewardVideoAd.getVideoDuration());
                LogUtil.d(TAG, "mRewardVideoAD.checkValidity(): " + rewardVideoAd.isValid());
                // The secondary line item is built from the eCPM level on every cache, before
                // either the bidding or the waterfall branch runs.
                setSecondaryLineItem(GDTHelper.generateSecondaryLineItem(TAG, lineItem20.getAdUnit().getId(),
                        rewardVideoAd.getECPMLevel(), lineItem20.isHeaderBidding()));
                if (lineItem20.isHeaderBidding()) {
                    loaded = true;
                    // The SDK's integer price is divided by 100 before it is reported, e.g. 1500
                    // becomes 15.0; notifyHeaderBiddingLoss applies the reverse factor.
                    double ecpm = rewardVideoAd.getECPM() / 100f;
                    LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + ecpm);
                    getHeaderBiddingListener().onBidSuccess(
                            HeaderBiddingResponse.Builder()
                                    .setECPM(ecpm)
                                    .build());
                } else {
                    // When the server extras enable it, the eCPM level string becomes this line
                    // item's price, and a missing or unusable level fails the load.
                    if (GDTHelper.useEcpmLevel(lineItem20.getServerExtras())) {
                        LogUtil.d(TAG, "useEcpmLevel");
                        final String eCPMLevel = rewardVideoAd.getECPMLevel();
                        LogUtil.d(TAG, "eCPM Level: " + eCPMLevel + ", eCPM: " + rewardVideoAd.getECPM());
                        if (TextUtils.isEmpty(eCPMLevel)) {
                            LogUtil.d(TAG, "eCPMLevel is empty");
                            getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(eCPMLevel));
                        } else {
                            // A parse failure leaves 0, so it falls into the failure branch below.
                            // For example, "12.5" updates the line item to 12.5 and loads; "abc"
                            // or "0" report a failed load.
                            float ecpmLevel = 0;
                            try {
                                ecpmLevel = Float.parseFloat(eCPMLevel);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            if (ecpmLevel > 0) {
                                lineItem20.updateEcpm(ecpmLevel);
                                LogUtil.d(TAG, "updateEcpm: " + ecpmLevel);
                                loaded = true;
                                getAdListener().onAdLoaded();
                            } else {
                                getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(eCPMLevel));
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "not useEcpmLevel and bidding");
                        loaded = true;
                        getAdListener().onAdLoaded();
                    }
                }
            }

            @Override
            public void onADShow() {
                LogUtil.d(TAG, "onADShow");
            }

            // Exposure, not onADShow, is what the caller sees as both shown and video started.
            @Override
            public void onADExpose() {
                LogUtil.d(TAG, "onADExpose");
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                LogUtil.d(TAG, "onReward: " + map);
                // The reward map is only logged; the caller is notified with null.
                getAdListener().onRewarded(null);
            }

            @Override
            public void onADClick() {
                LogUtil.d(TAG, "onADClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onVideoComplete() {
                LogUtil.d(TAG, "onVideoComplete");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onADClose() {
                LogUtil.d(TAG, "onADClose");
                getAdListener().onAdClosed();
            }

            @Override
            public void onError(AdError error) {
                if (lineItem20.isHeaderBidding()) {
                    LogUtil.d(TAG, "onBiddingError");
                    // Before the ad is loaded, an error is a bid failure. After it is loaded, the
                    // error happened during playback and is reported as a close so the caller's
                    // show flow ends.
                    if (!loaded) {
                        getHeaderBiddingListener().onBidFailed(GDTHelper.getAdError(error));
                    } else {
                        LogUtil.d(TAG, "on Show Error: " + error.getErrorCode() + ", " + error.getErrorMsg());
                        getAdListener().onAdClosed();
                    }
                } else {
                    // The waterfall branch uses the same split: a load failure before loading, a
                    // close afterwards.
                    if (!loaded) {
                        LogUtil.d(TAG, "on Load Error");
                        getAdListener().onAdFailedToLoad(GDTHelper.getAdError(error));
                    } else {
                        LogUtil.d(TAG, "on Show Error: " + error.getErrorCode() + ", " + error.getErrorMsg());
                        getAdListener().onAdClosed();
                    }
                }
            }
        };
    }

    @Override
    public void headerBidding() {
        LogUtil.d(TAG, "headerBidding");
        //开始竞价流程，Sdk就是为了竞赛，所以将竞价流程和加载流程合在一起
        loadRewardVideo();
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // A win notice goes out only for BID wins, and the price sent back is the ad's own eCPM.
        if (bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
            int beatPrice = rewardVideoAd.getECPM();
            LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice = " + beatPrice);
            rewardVideoAd.sendWinNotification(beatPrice);
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        LogUtil.d(TAG, "notifyHeaderBiddingLoss");
        // 在此处推送竞败信息给优量汇SDK
        rewardVideoAd.sendLossNotification((int) (bidLossNotice.getWinnerPrice() * 100.0), 1, "");
    }

    @Override
    public void loadAd() {
        // In bidding mode nothing is requested here; the ad loaded during headerBidding must still
        // be valid, otherwise the load fails at once.
        if (lineItem20.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            loadRewardVideo();
        }
    }

    private void loadRewardVideo() {
        // Cleared before every request so that a true left over from an earlier load does not turn
        // new load errors into close events.
        loaded = false;
        // The ad and its verification options are built only once, so the user ID and custom data
        // stay fixed for later loads.
        if (rewardVideoAd == null) {
            // The network config is only logged here; it does not change how the ad is built.
            final GDTRewardedVideoConfig config =
                    getNetworkConfigOrGlobal(GDTRewardedVideoConfig.class);
            LogUtil.d(TAG, config != null
                    ? "Has GDTRewardedVideoConfig" : "Don't Has GDTRewardedVideoConfig");

            //广告配置里面是否是静音播放的
            boolean adCongfigVolumeOn = !getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig volumeOn: " + adCongfigVolumeOn);
            // The position id comes from the server extras, and volume is on exactly when the ad
            // config is not muted.
            rewardVideoAd = new RewardVideoAD(context, GDTHelper.getPosId(lineItem20.getServerExtras()), rewardVideoListener, adCongfigVolumeOn);
            ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
            // If reading the device ID throws, the ad is still built, only without a user ID.
            try {
                builder.setUserId(OpenUDIDClient.getOpenUDID(context));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // The extra info from ConfigRequest is attached as custom data, so it travels with
            // server-side reward verification.
            String extraInfo = ConfigRequest.getInstance().addRewardVideoExtraInfo(context, lineItem20, multiRewardedVideo);
            builder.setCustomData(extraInfo);
            rewardVideoAd.setServerSideVerificationOptions(builder.build());
        }
        rewardVideoAd.loadAD();
    }

    @Override
    public RewardedVideoData getRewardedVideoData() {
        RewardedVideoData d = new RewardedVideoData();
        // A new data object is built on each call, with the duration read from the current ad.
        d.setVideoDuration(rewardVideoAd.getVideoDuration());
        d.setAdMode(0);
        return d;
    }

    @Override
    public boolean isReady() {
        // Not ready until the ad is created, and after that only while the SDK reports it valid.
        return rewardVideoAd != null && rewardVideoAd.isValid();
    }

    @Override
    public void show(Context context) {
        // The context argument is ignored; the ad was bound to the constructor's context when it
        // was created.
        rewardVideoAd.showAD();
    }

    @Override
    public Object getNetworkAd() {
        return rewardVideoAd;
    }

    @Override
    public void destroy() {
    }
}
