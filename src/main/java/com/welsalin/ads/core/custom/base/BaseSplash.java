/*
 * Base for splash adapters. It takes a SplashAdListener, keeps an optional ViewGroup container
 * supplied after construction, and leaves loading, view creation and teardown to subclasses.
 * getSplashAdListener is the typed accessor, and the inherited getAdListener is deprecated here.
 * The remaining overrides only call their inherited versions.
 */
package com.welsalin.ads.core.custom.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.SplashAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.SplashData;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

public abstract class BaseSplash extends BaseAdImpl {
    /**
     * Null until setContainer is called; subclasses read it through getContainer and must handle
     * null if it was never set.
     */
    private ViewGroup container;

    protected BaseSplash(Context context, ILineItem lineItem,
                         SplashAdListener adListener) {
        super(context, lineItem, adListener);
    }

    protected BaseSplash(Context context, ILineItem lineItem,
                         SplashAdListener adListener,
                         HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
    }

    /**
     * Returns the same object as getSplashAdListener, typed only as AdListener.
     */
    @Deprecated
    @Override
    protected AdListener getAdListener() {
        return super.getAdListener();
    }

    /**
     * The cast succeeds because both constructors accept only a SplashAdListener and the base
     * field is set only by the base constructors; a null listener stays null.
     */
    protected SplashAdListener getSplashAdListener() {
        return (SplashAdListener) super.getAdListener();
    }

    public abstract void loadAd();

    /**
     * May be called at any time after construction; this class neither adds views to the container
     * nor clears it.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    protected ViewGroup getContainer() {
        return container;
    }

    public abstract View getAdView();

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
     * Returns a new, empty SplashData on each call by default.
     */
    public SplashData getSplashData() {
        return new SplashData();
    }

    @Override
    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        super.setSecondaryLineItem(secondaryLineItem);
    }
}
