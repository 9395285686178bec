/*
 * Adapts NathRewardedAds to CustomRewardedVideo for both header-bidding and waterfall loading. The
 * constructor initializes the SDK helper and reads the placement id. Only when that id is
 * non-empty does it build the ad object, with the line item's ECPM as bid floor and a listener
 * that forwards SDK events to the base class listeners. headerBidding() or loadAd() then starts
 * the load. In bidding mode loadAd assumes the earlier bid already loaded the ad.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.NathAdError;
import com.obtador.ads.NathRewardedAds;
import com.obtador.ads.NathRewardedVideoAdListener;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.mediation.helper.NathHelper;

public class DspRewardedVideo extends CustomRewardedVideo {
    private NathRewardedAds nathRewardedAds;
    private String placementId;
    /**
     * Copied from the line item only after the placement check. It stays false when the placement
     * id is empty, so loadAd then takes the waterfall branch and reports the empty-placement
     * error.
     */
    private boolean headerBiddingEnabled;

    @Override
    protected void setTag() {
        TAG = "NathRewardedVideo";
    }

    public DspRewardedVideo(Context context, final ILineItem item) {
        super(context, item);
        NathHelper.init(context, item.getServerExtras());
        placementId = NathHelper.getPlacementId(item);
        // Returning early leaves nathRewardedAds null; headerBidding and loadAd check the
        // placement id, and isReady and destroy check for null.
        if (TextUtils.isEmpty(placementId)) return;
        headerBiddingEnabled = item.isHeaderBidding();
        nathRewardedAds = new NathRewardedAds(context);
        // The line item's configured ECPM becomes the SDK bid floor.
        nathRewardedAds.setBidFloor(item.getEcpm());
        nathRewardedAds.setAdUnitId(placementId);
        nathRewardedAds.setListener(new NathRewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                if (headerBiddingEnabled) {
                    // A bid price of 0 or less falls back to the line item ECPM: a bid of 0 with
                    // an ECPM of 1.2 submits 1.2.
                    double ecpm = nathRewardedAds.getBidPrice() > 0 ? nathRewardedAds.getBidPrice() : item.getEcpm();
                    getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(ecpm).build());
                } else {
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(NathAdError err) {
                // The SDK error is converted by NathHelper and sent to exactly one listener,
                // chosen by bidding mode.
                if (headerBiddingEnabled) {
                    getHeaderBiddingListener().onBidFailed(NathHelper.getAdError(err));
                }else{
                    getAdListener().onAdFailedToLoad(NathHelper.getAdError(err));
                }
            }

            @Override
            public void onAdShown() {
                getAdListener().onAdShown();
            }

            @Override
            public void onAdClicked() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdClosed() {
                getAdListener().onAdClosed();
            }

            @Override
            public void onVideoStart() {
                getAdListener().onVideoStarted();
            }

            @Override
            public void onVideoCompleted() {
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onRewarded(NathRewardedAds.RewardItem nathRewardItem) {
                // The SDK reward is copied into the mediation RewardItem; a null SDK reward is
                // forwarded as null.
                RewardedVideoAd.RewardItem item =null;
                if (null != nathRewardItem) {
                    item = new RewardedVideoAd.RewardItem(nathRewardItem.getType(), nathRewardItem.getAmount());
                }
                getAdListener().onRewarded(item);
            }
        });
    }

    @Override
    public String getMediationVersion() {
        return "1.11.4.0";
    }

    @Override
    protected void headerBidding() {
        // Without a placement id the ad object was never built, so the bid fails before touching
        // it.
        if (TextUtils.isEmpty(placementId)) {
            getHeaderBiddingListener().onBidFailed(NathHelper.getPlacementIdEmptyError());
            return;
        }
        // Mute is read from the ad config on every load, so the latest setting applies.
        nathRewardedAds.setMute(getAdConfig().isMuted());
        nathRewardedAds.load();
    }

    @Override
    protected void loadAd() {
        // Reports loaded without calling isReady, relying on the load already done in
        // headerBidding().
        if (headerBiddingEnabled) {
            getAdListener().onAdLoaded();
        }else{
            if (TextUtils.isEmpty(placementId)) {
                getAdListener().onAdFailedToLoad(NathHelper.getPlacementIdEmptyError());
                return;
            }
            nathRewardedAds.setMute(getAdConfig().isMuted());
            nathRewardedAds.load();
        }
    }

    @Override
    protected boolean isReady() {
        // The null check covers the empty-placement case, where the constructor never built the ad
        // object.
        return nathRewardedAds != null && nathRewardedAds.isReady();
    }

    @Override
    protected void show() {
        nathRewardedAds.show();
    }

    @Override
    protected void destroy() {
        // Destroys the SDK object only when the constructor built one.
        if (nathRewardedAds != null) {
            nathRewardedAds.destroy();
        }
    }
}
