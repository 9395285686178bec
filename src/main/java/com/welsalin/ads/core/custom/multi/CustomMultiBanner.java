/*
 * Adapts a banner slot to one BaseBanner built by the subclass's createBanner, and forwards every
 * bidding, loading, lifecycle and data call to that delegate. The delegate is created once during
 * construction and kept in mBanner. headerBidding and loadAd first hand the wrapper's current
 * network and ad configs to the delegate, then start the request. When createBanner returns null,
 * those two entry points report an INVALID_REQUEST load failure to the ad listener, isReady
 * answers false and destroy does nothing.
 */
package com.welsalin.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.BannerData;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.core.custom.base.BaseBanner;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

/**
 * 将各个方法委托给 createBanner 创建的 BaseBanner 处理
 */
public abstract class CustomMultiBanner extends CustomBanner {

    /**
     * Holds the single delegate that all calls below go to. It is null when createBanner found no
     * usable banner for the line item.
     */
    protected BaseBanner mBanner;

    protected CustomMultiBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // This runs while a subclass constructor is still inside its super call, so fields the
        // subclass sets in its own initializers or constructor body are not yet assigned when
        // createBanner executes.
        mBanner = createBanner(context, lineItem);
    }

    @Override
    protected void headerBidding() {
        if (mBanner != null) {
            // The configs are handed over right before each bid, so the delegate works with
            // whatever configs the wrapper holds at this moment rather than at construction.
            mBanner.setNetworkConfigs(getNetworkConfigs());
            mBanner.setAdConfig(getAdConfig());
            mBanner.headerBidding();
        } else {
            // With no delegate nothing can bid, so the failure is delivered through the listener
            // instead of being thrown.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected boolean isHeaderBiddingReady() {
        // There is no null check here, so this relies on createBanner having returned a banner.
        return mBanner.isHeaderBiddingReady();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        mBanner.notifyHeaderBiddingWin(winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        mBanner.notifyHeaderBiddingLoss(lossNotice);
    }

    @Override
    protected void loadAd() {
        if (mBanner != null) {
            // loadAd repeats the config hand-over on its own, so a plain load does not depend on
            // headerBidding having run first.
            mBanner.setNetworkConfigs(getNetworkConfigs());
            mBanner.setAdConfig(getAdConfig());
            mBanner.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return mBanner.getLifecycleListener();
    }

    @Override
    protected boolean isReady() {
        // Returns false rather than throwing when no delegate exists.
        return mBanner != null && mBanner.isReady();
    }

    @Override
    public View getAdView() {
        return mBanner.getAdView();
    }

    @Override
    public int getWidth() {
        return mBanner.getWidth();
    }

    @Override
    public int getHeight() {
        return mBanner.getHeight();
    }

    @Override
    protected BannerData getBannerData() {
        return mBanner.getBannerData();
    }

    @Override
    public Object getNetworkAd() {
        return mBanner.getNetworkAd();
    }

    @Override
    protected void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        mBanner.setSecondaryLineItem(secondaryLineItem);
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return mBanner.getSecondaryLineItem();
    }

    @Override
    protected void destroy() {
        if (mBanner != null) {
            // The guard makes destroy a no-op for a wrapper whose factory returned null.
            mBanner.destroy();
        }
    }

    /**
     * 根据 {@param context} 和 {@param lineItem} 创建一个可以使用的 BaseBanner
     */
    @Nullable
    protected abstract BaseBanner createBanner(Context context, ILineItem lineItem);
}
