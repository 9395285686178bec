/*
 * Adapts a splash slot to one BaseSplash created by the subclass's createSplash, and forwards
 * bidding, loading, lifecycle, view and data calls to it. headerBidding and loadAd hand the
 * delegate the current network config, ad config and display container before starting. When the
 * factory returned null, those two report an INVALID_REQUEST failure to the splash listener,
 * isReady answers false and destroy does nothing.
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
import com.welsalin.ads.core.api.tracker.contentinfo.SplashData;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.core.custom.base.BaseSplash;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

public abstract class CustomMultiSplash extends CustomSplash {

    /**
     * Construction Context. It is stored here, though no method shown reads it.
     */
    protected Context mContext;
    /**
     * The delegate. It is null if createSplash could not build one.
     */
    protected BaseSplash mSplash;

    protected CustomMultiSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        // The factory runs during construction, before the subclass's own fields are initialized.
        mSplash = createSplash(context, lineItem);
    }

    @Override
    protected void headerBidding() {
        if (mSplash != null) {
            mSplash.setNetworkConfigs(getNetworkConfigs());
            mSplash.setAdConfig(getAdConfig());
            // The container is re-read from the wrapper on every call, so a container set after
            // construction still reaches the delegate before it bids.
            mSplash.setContainer(getContainer());
            mSplash.headerBidding();
        } else {
            // Splash failures go to the splash-specific listener.
            getSplashAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected boolean isHeaderBiddingReady() {
        // There is no null check here, so this relies on createSplash having returned a delegate.
        return mSplash.isHeaderBiddingReady();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        mSplash.notifyHeaderBiddingWin(winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        mSplash.notifyHeaderBiddingLoss(lossNotice);
    }

    @Override
    protected void loadAd() {
        if (mSplash != null) {
            mSplash.setNetworkConfigs(getNetworkConfigs());
            mSplash.setAdConfig(getAdConfig());
            // The same config and container hand-over as headerBidding, so a load does not depend
            // on a bid having run.
            mSplash.setContainer(getContainer());
            mSplash.loadAd();
        } else {
            getSplashAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return mSplash.getLifecycleListener();
    }

    @Override
    protected boolean isReady() {
        // False when no delegate exists.
        return mSplash != null && mSplash.isReady();
    }

    @Override
    protected View getAdView() {
        return mSplash.getAdView();
    }

    @Override
    protected SplashData getSplashData() {
        return mSplash.getSplashData();
    }

    @Override
    public Object getNetworkAd() {
        return mSplash.getNetworkAd();
    }

    @Override
    protected void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        mSplash.setSecondaryLineItem(secondaryLineItem);
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return mSplash.getSecondaryLineItem();
    }

    @Override
    protected void destroy() {
        if (mSplash != null) {
            // Guarded so that destroy is a no-op without a delegate.
            mSplash.destroy();
        }
    }

    /**
     * 根据 {@param context} 和 {@param lineItem} 创建一个可以使用的 BaseSplash
     */
    @Nullable
    protected abstract BaseSplash createSplash(Context context, ILineItem lineItem);
}
