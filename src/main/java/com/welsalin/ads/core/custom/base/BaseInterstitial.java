/*
 * Base for interstitial adapters. Subclasses implement loadAd, show and destroy and use the
 * listener stored by the base class. getInterstitialAdListener returns that same listener cast to
 * the interstitial type, while the remaining overrides only call their inherited versions.
 */
package com.welsalin.ads.core.custom.base;

import android.content.Context;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.InterstitialAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.InterstitialData;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

public abstract class BaseInterstitial extends BaseAdImpl {

    /**
     * Accepts any AdListener, so its type is not checked until getInterstitialAdListener casts it.
     */
    protected BaseInterstitial(Context context, ILineItem lineItem,
                               AdListener adListener) {
        super(context, lineItem, adListener);
    }

    /**
     * Header-bidding variant; with the other constructor, getHeaderBiddingListener returns null.
     */
    protected BaseInterstitial(Context context, ILineItem lineItem,
                               AdListener adListener,
                               HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
    }

    /**
     * Throws ClassCastException if the constructor received an AdListener that is not an
     * InterstitialAdListener; a null listener passes the cast and returns null.
     */
    protected InterstitialAdListener getInterstitialAdListener() {
        return (InterstitialAdListener) super.getAdListener();
    }

    @Override
    protected AdListener getAdListener() {
        return super.getAdListener();
    }


    public abstract void loadAd();

    /**
     * Takes a Context when the ad is shown, because the base class does not keep the one given to
     * the constructor.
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
     * Returns a new, empty InterstitialData on each call unless a subclass overrides it.
     */
    public InterstitialData getInterstitialData() {
        return new InterstitialData();
    }

    @Override
    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        super.setSecondaryLineItem(secondaryLineItem);
    }
}
