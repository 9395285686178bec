/*
 * Base for rewarded video adapters. Subclasses implement loadAd, show and destroy and get their
 * callbacks through getAdListener, which this class narrows to RewardedVideoAdListener. The other
 * overrides only call their inherited versions. getRewardedVideoData returns an empty
 * RewardedVideoData unless overridden.
 */
package com.welsalin.ads.core.custom.base;

import android.content.Context;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

public abstract class BaseRewardedVideo extends BaseAdImpl {

    /**
     * Both constructors accept only a RewardedVideoAdListener, which is what lets the cast in
     * getAdListener hold.
     */
    protected BaseRewardedVideo(Context context, ILineItem lineItem,
                                RewardedVideoAdListener adListener) {
        super(context, lineItem, adListener);
    }

    /**
     * Header-bidding variant; with the other constructor, getHeaderBiddingListener returns null.
     */
    protected BaseRewardedVideo(Context context, ILineItem lineItem,
                                RewardedVideoAdListener adListener,
                                HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
    }

    /**
     * Covariant return type. The cast succeeds for any listener stored here, because the base
     * field is private and set only by the base constructors, which receive these typed arguments.
     * A null listener returns null.
     */
    @Override
    protected RewardedVideoAdListener getAdListener() {
        return (RewardedVideoAdListener) super.getAdListener();
    }

    public abstract void loadAd();

    /**
     * Takes a Context when the ad is shown, because the base class keeps no Context from
     * construction.
     */
    public abstract void show(Context context);

    public abstract void destroy();

    @Override
    public LifecycleListener getLifecycleListener() {
        return super.getLifecycleListener();
    }

    @Override
    protected NetworkConfigs getNetworkConfigs() {
        return super.getNetworkConfigs();
    }

    @Override
    protected <C> C getNetworkConfig(Class<C> configClz) {
        return super.getNetworkConfig(configClz);
    }

    @Override
    protected <C> C getNetworkConfigOrGlobal(Class<C> configClz) {
        return super.getNetworkConfigOrGlobal(configClz);
    }

    @Override
    protected AdConfig getAdConfig() {
        return super.getAdConfig();
    }

    @Override
    public void headerBidding() {
        super.headerBidding();
    }

    @Override
    public boolean isHeaderBiddingReady() {
        return super.isHeaderBiddingReady();
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        super.notifyHeaderBiddingWin(bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        super.notifyHeaderBiddingLoss(bidLossNotice);
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    /**
     * Returns a new, empty RewardedVideoData on each call by default.
     */
    public RewardedVideoData getRewardedVideoData() {
        return new RewardedVideoData();
    }

    @Override
    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        super.setSecondaryLineItem(secondaryLineItem);
    }
}
