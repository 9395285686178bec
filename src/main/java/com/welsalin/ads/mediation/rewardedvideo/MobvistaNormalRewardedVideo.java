/*
 * Adapts the network's rewarded video to BaseRewardedVideo, choosing at construction between a
 * header-bidding handler and a plain handler based on the line item's isHeaderBidding flag.
 * Exactly one of the two handler fields is non-null, and load, isReady and show each branch on
 * whether the bid handler exists. For bidding line items headerBidding must succeed first, because
 * the stored bid response supplies the token for loadFromBid and the data for the win and loss
 * notices. One listener, shared by both handlers, forwards SDK events to the ad listener and
 * decides the reward when the ad closes.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseRewardedVideo;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.MintegralBidHelper;
import com.welsalin.ads.mediation.helper.MintegralHelper;
import com.welsalin.ads.mediation.networkconfig.MintegralRewardedVideoConfig;

public class MobvistaNormalRewardedVideo extends BaseRewardedVideo {

    private Context context;
    private BidManager bidManager;
    /**
     * Set only by a successful headerBidding call, and null otherwise.
     */
    private BidResponsed bidResponse;
    private MBRewardVideoHandler rewardVideoHandler;
    private MBBidRewardVideoHandler bidRewardVideoHandler;

    public MobvistaNormalRewardedVideo(Context context, ILineItem lineItem, RewardedVideoAdListener adListener, HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        TAG = "MintegralNormalRewardedVideo";

        this.context = context;
        // The SDK is initialised from the server extras before any handler is created.
        MintegralHelper.init(context, lineItem.getServerExtras());

        RewardVideoListener listener = new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                // Only logged; loaded is reported once the video itself has finished loading.
                LogUtil.d(TAG, "onLoadSuccess, waitVideoLoad");
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                LogUtil.d(TAG, "onVideoLoadSuccess");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                LogUtil.d(TAG, "onVideoLoadFail: " + s);
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(s));
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                LogUtil.d(TAG, "onAdShow");
                // Each show reports both shown and video started to the listener.
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                LogUtil.d(TAG, "onAdClose, rewardInfo: " + rewardInfo);
                // The reward depends only on whether the user watched to completion, and a null
                // reward info counts as not rewarded.
                if (rewardInfo != null && rewardInfo.isCompleteView()) {
                    int rewardAmount = 0;
                    try {
                        // An amount that is not an integer string, such as "2.5", is printed and
                        // leaves the amount at 0, while the reward is still granted.
                        rewardAmount = Integer.parseInt(rewardInfo.getRewardAmount());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    getAdListener().onRewarded(new RewardedVideoAd.RewardItem(rewardInfo.getRewardName(), rewardAmount));
                } else {
                    getAdListener().onRewardFailed();
                }
                // The close is reported after the reward outcome on both paths.
                getAdListener().onAdClosed();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                LogUtil.d(TAG, "onShowFail: " + s);
                // A failed show is reported to the listener as a close.
                getAdListener().onAdClosed();
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                LogUtil.d(TAG, "onVideoAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                LogUtil.d(TAG, "onVideoComplete");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                LogUtil.d(TAG, "onEndcardShow");
            }
        };

        String placementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
        String adUnitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());
        // The listener is attached to whichever handler is created, so both paths share the same
        // event handling.
        if (lineItem.isHeaderBidding()) {
            bidManager = new BidManager(placementId, adUnitId);
            bidRewardVideoHandler = new MBBidRewardVideoHandler(context, placementId, adUnitId);
            bidRewardVideoHandler.setRewardVideoListener(listener);
        } else {
            rewardVideoHandler = new MBRewardVideoHandler(context, placementId, adUnitId);
            rewardVideoHandler.setRewardVideoListener(listener);
        }
    }

    @Override
    public void headerBidding() {
        // The helper runs the bid and reports through the header bidding listener; this callback
        // only keeps the response for later use.
        MintegralBidHelper.doHeaderBidding(bidManager, getHeaderBiddingListener(), new MintegralBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(BidResponsed bidResponse) {
                MobvistaNormalRewardedVideo.this.bidResponse = bidResponse;
            }
        });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // This notice uses the stored bid response, so it relies on headerBidding having
        // succeeded.
        MintegralBidHelper.sendWinNotice(context, bidResponse, bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        MintegralBidHelper.sendLossNotice(context, bidResponse, bidLossNotice);
    }

    @Override
    public void loadAd() {
        MintegralRewardedVideoConfig networkConfig = getNetworkConfigOrGlobal(MintegralRewardedVideoConfig.class);
        LogUtil.d(TAG, networkConfig != null ? "Has MintegralRewardedVideoConfig" : "Don't Has MintegralRewardedVideoConfig");

        boolean muted = getAdConfig().isMuted();
        // The SDK takes 1 for muted and 2 for sound on; for example, a muted ad config gives 1.
        int playVideoMute = muted ? 1 : 2;
        LogUtil.d(TAG, "Use AdConfig PlayVideoMute");
        LogUtil.d(TAG, "playVideoMute: " + (playVideoMute == 1 ? "MUTE" : "NOT_MUTE"));
        if (bidRewardVideoHandler != null) {
            LogUtil.d(TAG, "loadFromBid");
            bidRewardVideoHandler.playVideoMute(playVideoMute);
            // The token comes from the stored bid response, so headerBidding must have succeeded
            // before a bidding line item is loaded.
            bidRewardVideoHandler.loadFromBid(bidResponse.getBidToken());
        } else {
            LogUtil.d(TAG, "load normal");
            rewardVideoHandler.playVideoMute(playVideoMute);
            rewardVideoHandler.load();
        }
    }

    @Override
    public boolean isReady() {
        if (bidRewardVideoHandler != null) {
            return bidRewardVideoHandler.isBidReady();
        } else {
            return rewardVideoHandler.isReady();
        }
    }

    @Override
    public void show(Context context) {
        if (bidRewardVideoHandler != null) {
            LogUtil.d(TAG, "showFromBid");
            bidRewardVideoHandler.showFromBid("1");
        } else {
            LogUtil.d(TAG, "show normal");
            rewardVideoHandler.show("1");
        }
    }

    @Override
    public void destroy() {

    }
}
