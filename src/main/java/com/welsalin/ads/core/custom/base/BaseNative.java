/*
 * Deprecated base for adapters that show a single native ad. It stores the line item and listener
 * through the base class and leaves rendering to subclasses. loadAd and destroy are abstract.
 * Unless overridden, getAdView returns null, getFeedType returns LARGE_IMAGE and getNativeData
 * returns an empty NativeData. Unlike most other formats, it does not re-declare
 * setSecondaryLineItem, though it still inherits it.
 */
package com.welsalin.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

@Deprecated
public abstract class BaseNative extends BaseAdImpl {

    /**
     * The listener is stored as a plain AdListener with no typed accessor, so getAdListener
     * returns the base type.
     */
    protected BaseNative(Context context, ILineItem lineItem,
                         AdListener adListener) {
        super(context, lineItem, adListener);
    }

    protected BaseNative(Context context, ILineItem lineItem,
                         AdListener adListener,
                         HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
    }

    public abstract void loadAd();

    /**
     * Builds the ad view for the given layout; the default returns null.
     */
    public View getAdView(NativeAdLayout layout) {
        return null;
    }

    public abstract void destroy();

    @Override
    protected AdListener getAdListener() {
        return super.getAdListener();
    }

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
     * Fixed at LARGE_IMAGE whatever was loaded, unlike BaseFeedList.getFeedType, which receives
     * the network object.
     */
    public FeedType getFeedType() {
        return FeedType.LARGE_IMAGE;
    }

    /**
     * Returns a new, empty NativeData on each call unless overridden.
     */
    public NativeData getNativeData() {
        return new NativeData();
    }
}
