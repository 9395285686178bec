/*
 * Adapts a network SDK's interstitial video ad to the mediation layer's BaseInterstitial contract,
 * in either header bidding or plain mode. The constructor initializes the SDK from the line item's
 * server extras and builds exactly one handler. That is a bid handler plus BidManager when the
 * line item is header bidding, otherwise a plain handler, and loadAd, isReady and show branch on
 * whichever exists. In bidding mode headerBidding must succeed first, since its callback stores
 * the bid response whose token loadAd uses and which the win and loss notices report. One shared
 * SDK listener turns SDK events into AdListener calls.
 */
package com.welsalin.ads.mediation.interstitial;

import android.content.Context;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseInterstitial;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.MintegralBidHelper;
import com.welsalin.ads.mediation.helper.MintegralHelper;
import com.welsalin.ads.mediation.networkconfig.MintegralVideoInterstitialConfig;

public class MobvistaVideoInterstitial extends BaseInterstitial {

    /**
     * Kept for the win and loss notices, which pass it to the bid helper.
     */
    private Context context;
    /**
     * One listener instance is registered on whichever handler the constructor builds, so both
     * modes report events the same way.
     */
    private InterstitialVideoListener videoListener;

    /**
     * Bid response stored by the headerBidding success callback. It stays null until a bid
     * succeeds, and both loadAd's bid path and the two notices read it.
     */
    private BidResponsed bidResponsed;

    /**
     * Created only for header bidding line items; null in plain mode.
     */
    private BidManager bidManager;
    /**
     * Plain-mode handler. It is null when the bid handler below is used, so exactly one of these
     * two handler fields is set.
     */
    private MBInterstitialVideoHandler videoHandler;
    private MBBidInterstitialVideoHandler bidVideoHandler;

    public MobvistaVideoInterstitial(Context context, ILineItem lineItem, AdListener adListener,
            HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        // Replaces the inherited log tag used by every LogUtil call in this class.
        TAG = "MintegralVideoInterstitial";
        this.context = context;
        // The SDK is initialized from the server extras before either handler is constructed
        // below.
        MintegralHelper.init(context, lineItem.getServerExtras());

        videoListener = new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds ids) {
                // This first load stage is only logged. The ad counts as loaded only once
                // onVideoLoadSuccess reports that the video is ready.
                LogUtil.d(TAG, "onLoadSuccess, waitVideoLoad");
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds ids) {
                LogUtil.d(TAG, "onVideoLoadSuccess");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String error) {
                LogUtil.d(TAG, "onVideoLoadFail: " + error);
                // The SDK's error text is appended to a generic internal error.
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                        .appendError(error));
            }

            @Override
            public void onAdShow(MBridgeIds ids) {
                LogUtil.d(TAG, "onAdShow");
                getAdListener().onAdShown();
            }

            @Override
            public void onShowFail(MBridgeIds ids, String error) {
                LogUtil.d(TAG, "onShowFail: " + error);
                // A show failure is reported to the listener as a close, ending the display flow
                // for the caller.
                getAdListener().onAdClosed();
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids) {
                LogUtil.d(TAG, "onVideoAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds ids) {
                LogUtil.d(TAG, "onVideoComplete");
            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
                LogUtil.d(TAG, "onEndcardShow");
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                LogUtil.d(TAG, "onAdClose, rewardInfo: " + rewardInfo);
                // Only this close callback forwards onAdClosed; the reward info is logged and not
                // passed on.
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {
                // Logged only; nothing is forwarded from this callback.
                LogUtil.d(TAG, "onAdCloseWithIVReward, rewardInfo: " + rewardInfo);
            }
        };

        // Both ids come from the server extras and go to whichever handler is built below.
        String placementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
        String adUnitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());

        // The line item's bidding flag fixes the mode for this instance's whole life.
        if (lineItem.isHeaderBidding()) {
            bidManager = new BidManager(placementId, adUnitId);
            bidVideoHandler = new MBBidInterstitialVideoHandler(context, placementId, adUnitId);
            bidVideoHandler.setInterstitialVideoListener(videoListener);
        } else {
            videoHandler = new MBInterstitialVideoHandler(context, placementId, adUnitId);
            videoHandler.setInterstitialVideoListener(videoListener);
        }
    }

    @Override
    public void headerBidding() {
        // Hands the bid manager and the header bidding listener to the helper. The success
        // callback only stores the response for loadAd and the notices.
        MintegralBidHelper.doHeaderBidding(bidManager, getHeaderBiddingListener(), new MintegralBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(BidResponsed bidResponsed) {
                MobvistaVideoInterstitial.this.bidResponsed = bidResponsed;
            }
        });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        // Reports the win with the stored bid response, so it relies on an earlier successful
        // headerBidding.
        MintegralBidHelper.sendWinNotice(context, bidResponsed, winNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        MintegralBidHelper.sendLossNotice(context, bidResponsed, lossNotice);
    }

    @Override
    public void loadAd() {

        // The network config is looked up and logged but not otherwise used by this load.
        MintegralVideoInterstitialConfig config =
                getNetworkConfigOrGlobal(MintegralVideoInterstitialConfig.class);

        LogUtil.d(TAG, config != null ? "Has MintegralVideoInterstitialConfig"
                : "Don't Has MintegralVideoInterstitialConfig");

        // 1 = mute, 2 = not mute
        int playVideoMute;

        // The SDK takes a code rather than a boolean: a muted ad config gives 1, an unmuted one
        // gives 2.
        if (getAdConfig().isMuted()) {
            playVideoMute = 1;
        } else {
            playVideoMute = 2;
        }
        LogUtil.d(TAG, "Use AdConfig PlayVideoMute");

        LogUtil.d(TAG, "playVideoMute: " +
                (playVideoMute == 1 ? "MUTE" : "NOT_MUTE"));

        if (bidVideoHandler != null) {
            LogUtil.d(TAG, "loadFromBid");
            bidVideoHandler.playVideoMute(playVideoMute);
            // The bid path loads with the token from the stored bid response, so headerBidding
            // must have succeeded before loadAd.
            bidVideoHandler.loadFromBid(bidResponsed.getBidToken());


        } else {
            LogUtil.d(TAG, "load normal");
            videoHandler.playVideoMute(playVideoMute);
            videoHandler.load();
        }
    }

    @Override
    public boolean isReady() {
        // Readiness is asked of the same handler that loaded: isBidReady in bidding mode, isReady
        // otherwise.
        if (bidVideoHandler != null) {
            return bidVideoHandler.isBidReady();
        }
        return videoHandler.isReady();
    }

    @Override
    public void show(Context context) {
        // The context argument is not used; each handler shows the ad by itself.
        if (bidVideoHandler != null) {
            LogUtil.d(TAG, "showFromBid");
            bidVideoHandler.showFromBid();
        } else {
            LogUtil.d(TAG, "show normal");
            videoHandler.show();
        }
    }

    @Override
    public void destroy() {

    }
}
