/*
 * Adapts one network's rewarded video to CustomRewardedVideo. The constructor initializes the SDK
 * and builds a KsScene from the position id, with reward callback data made of the device ID and
 * ConfigRequest extra info. It also reads the play orientation once. loadRewardVideo requests ads
 * through the SDK load manager; its callback keeps the first ad and reports either bid success
 * with the eCPM or a plain load, sending errors to the bidding or ad listener depending on the
 * line item. In bidding mode, headerBidding does the request and loadAd only checks readiness.
 * show attaches the interaction listener just before playing.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;
import com.welsalin.ads.mediation.networkconfig.KuaiShouRewardedVideoConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手激励广告
 */
public class KuaiShouRewardedVideo extends CustomRewardedVideo {
    private Context context;
    /**
     * Null until a load callback delivers ads, then set to the first ad of each successful result.
     */
    private KsRewardVideoAd rewardVideoAd;
    private ILineItem lineItem;
    /**
     * Built once in the constructor and reused by every load, so the reward callback data is fixed
     * at construction.
     */
    private KsScene scene;
    /**
     * Read once from the server extras; 1 means landscape and any other value means portrait.
     */
    private boolean landscape;

    @Override
    public String getNetworkSdkVersion() {
        return KuaiShouHelper.getSdkVersion();
    }

    @Override
    public Object getNetworkAd() {
        return rewardVideoAd;
    }

    public KuaiShouRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The SDK is initialized before the scene is built and before any load request.
        KuaiShouHelper.init(context, KuaiShouHelper.getAppId(lineItem.getServerExtras()));
        this.context = context;
        this.lineItem = lineItem;

        Map<String, String> map = new HashMap<>();
        // If reading the device ID throws, thirdUserId is left out, but extraData is still added.
        try {
            String openudid = OpenUDIDClient.getOpenUDID(context);
            map.put("thirdUserId", openudid);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        //要回调给渠道服务器的数据
        map.put("extraData", ConfigRequest.getInstance().addRewardVideoExtraInfo(this.context, this.lineItem, this));
        // The position id must be numeric text, e.g. "123"; otherwise Long.parseLong throws from
        // the constructor.
        scene = new KsScene.Builder(Long.parseLong(KuaiShouHelper.getPosId(lineItem.getServerExtras())))
                .rewardCallbackExtraData(map)
                .build();

        // 1 表示横屏播放
        landscape = KuaiShouHelper.getVideoPlayOrientation(lineItem.getServerExtras()) == 1;
    }

    @Override
    public void headerBidding() {
        LogUtil.d(TAG, "headerBidding");
        //开始竞价流程，Sdk就是为了竞赛，所以将竞价流程和加载流程合在一起
        loadRewardVideo();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Only a BID win with a loaded ad is reported; the ad's own eCPM is sent back, and the
        // beat price is only logged.
        if (rewardVideoAd != null && bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
            LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice is : " + bidWinNotice.getBeatPrice());
            rewardVideoAd.setBidEcpm(rewardVideoAd.getECPM());
        }
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        if (rewardVideoAd != null) {
            LogUtil.d(TAG, "notifyHeaderBiddingLoss, winner price is : " + bidLossNotice.getWinnerPrice());
            AdExposureFailedReason failedReason = new AdExposureFailedReason();
            // The winner price is scaled by 100 and truncated, e.g. 8.5 becomes 850.
            failedReason.winEcpm = (int) (bidLossNotice.getWinnerPrice() * 100.0);
            rewardVideoAd.reportAdExposureFailed(2, failedReason);
        }
    }

    @Override
    public void loadAd() {
        // In bidding mode the ad must already have come from headerBidding and still be enabled;
        // otherwise the load fails at once.
        if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            loadRewardVideo();
        }
    }

    private void loadRewardVideo() {
        // Each call sends a new request on the stored scene; the result replaces rewardVideoAd
        // only when at least one ad comes back.
        KsLoadManager lm = KsAdSDK.getLoadManager();
        lm.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, "onError, code: " + i + ", description: " + s);
                // Errors go to the bidding listener for bidding line items and to the ad listener
                // otherwise, matching the success routing below.
                if (lineItem.isHeaderBidding()) {
                    LogUtil.d(TAG, "onBiddingError");
                    getHeaderBiddingListener().onBidFailed(KuaiShouHelper.getAdError(i, s));
                } else {
                    getAdListener().onAdFailedToLoad(KuaiShouHelper.getAdError(i, s));
                }
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
                // Only logs the fill count; success or failure is decided in onRewardVideoAdLoad.
                if (list != null) {
                    LogUtil.d(TAG, "Number of full-screen video ad requests filled: " + list.size());
                }
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Only the first ad is kept; any further ads in the list are dropped.
                    rewardVideoAd = list.get(0);
                    if (lineItem.isHeaderBidding()) {
                        // The SDK's integer price is divided by 100, e.g. 2000 becomes 20.0.
                        double ecpm = rewardVideoAd.getECPM() / 100f;
                        LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + ecpm);
                        getHeaderBiddingListener().onBidSuccess(
                                HeaderBiddingResponse.Builder()
                                        .setECPM(ecpm)
                                        .build());
                    } else {
                        LogUtil.d(TAG, "KS Not Bidding");
                        getAdListener().onAdLoaded();
                    }
                } else {
                    // A null or empty list counts as a failure and follows the same listener
                    // routing as onError.
                    LogUtil.e(TAG, "onRewardVideoAdLoad but List<KsRewardVideoAd> is null or empty");
                    if (lineItem.isHeaderBidding()) {
                        LogUtil.d(TAG, "onBiddingError");
                        getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR().appendError("onRewardVideoAdLoad but List<KsRewardVideoAd> is null or empty"));
                    } else {
                        getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onRewardVideoAdLoad but List<KsRewardVideoAd> is null or empty"));
                    }
                }
            }
        });
    }

    @Override
    protected boolean isReady() {
        // Ready only after an ad has been stored and while the SDK reports it enabled.
        return rewardVideoAd != null && rewardVideoAd.isAdEnable();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // Playing needs an Activity; with null the call is only logged and nothing is shown.
        if (activity != null) {
            showRewardVideo(activity);
        } else {
            LogUtil.e(TAG, "show error: Need Activity Context");
        }
    }

    private void showRewardVideo(Activity activity) {
        // The listener is set on every show, before showRewardVideoAd, so playback events reach
        // the caller only from this point.
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onPageDismiss() {
                LogUtil.d(TAG, "onPageDismiss");
                getAdListener().onAdClosed();
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                LogUtil.d(TAG, "onVideoPlayError, code: " + what + ", extra: " + extra);
                // A play error is reported to the caller as video completed, just like a normal
                // end or a skip to the end.
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onVideoPlayEnd() {
                LogUtil.d(TAG, "onVideoPlayEnd");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                LogUtil.d(TAG, "onVideoSkipToEnd");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onVideoPlayStart() {
                LogUtil.d(TAG, "onVideoPlayStart");
                // Play start is reported to the caller as both shown and video started.
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardVerify() {
                LogUtil.d(TAG, "onRewardVerify");
                // Reward verification notifies the caller with null as the reward.
                getAdListener().onRewarded(null);
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                // Step and extra reward events are only logged; they do not reach the caller.
                LogUtil.d(TAG, "onRewardStepVerify, taskType = " + taskType + ", currentTaskStatus : " + currentTaskStatus);
            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {
                LogUtil.d(TAG, "onExtraRewardVerify");
            }
        });
        // The network config is optional; only the thirty-second skip setting depends on it, and
        // without it the builder keeps its own default.
        KuaiShouRewardedVideoConfig config = getNetworkConfigOrGlobal(KuaiShouRewardedVideoConfig.class);
        LogUtil.d(TAG, config != null
                ? "Has KuaiShouRewardedVideoConfig" : "Don't Has KuaiShouRewardedVideoConfig");
        // Sound is on exactly when the ad config is not muted.
        boolean videoSoundEnable = !getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig VideoSoundEnable: " + videoSoundEnable);
        KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();
        builder.showLandscape(landscape);
        if (config != null) {
            builder.skipThirtySecond(config.skipThirtySecond());
        }
        builder.videoSoundEnable(videoSoundEnable);

        rewardVideoAd.showRewardVideoAd(activity, builder.build());
    }

    @Override
    protected void destroy() {
    }

    @Override
    public String getMediationVersion() {
        return "3.3.44.0";
    }
}
