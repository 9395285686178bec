/*
 * Adapts an interstitial slot to one BaseInterstitial created by the subclass's
 * createInterstitial, and forwards bidding, loading, showing, lifecycle and data calls to it. The
 * constructor stores both the delegate and the construction Context. The stored Context is the
 * fallback target of show when no Activity is available. headerBidding and loadAd hand the current
 * network and ad configs to the delegate before starting. A null delegate turns those two calls
 * into an INVALID_REQUEST failure on the ad listener, makes isReady false and makes destroy a
 * no-op.
 */
package com.welsalin.ads.core.custom.multi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.InterstitialData;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.core.custom.base.BaseInterstitial;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

/**
 * 将各个方法委托给 createInterstitial 创建的 BaseInterstitial 处理
 */
public abstract class CustomMultiInterstitial extends CustomInterstitial {

    /**
     * The Context given at construction, kept only so show has something to pass when no top
     * Activity is supplied.
     */
    protected Context mContext;
    /**
     * The delegate. It is null when createInterstitial produced nothing for the line item.
     */
    protected BaseInterstitial mInterstitial;

    protected CustomMultiInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        // createInterstitial runs during construction, so subclass fields are not yet initialized
        // when it is called. mContext, however, is already set.
        mInterstitial = createInterstitial(context, lineItem);
    }

    @Override
    protected void headerBidding() {
        if (mInterstitial != null) {
            // The configs are refreshed immediately before each bid.
            mInterstitial.setNetworkConfigs(getNetworkConfigs());
            mInterstitial.setAdConfig(getAdConfig());
            mInterstitial.headerBidding();
        } else {
            // A missing delegate is reported as a load failure through the listener.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected boolean isHeaderBiddingReady() {
        // There is no null check here, so this relies on createInterstitial having returned a
        // delegate.
        return mInterstitial.isHeaderBiddingReady();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        mInterstitial.notifyHeaderBiddingWin(winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        mInterstitial.notifyHeaderBiddingLoss(lossNotice);
    }

    @Override
    protected void loadAd() {
        if (mInterstitial != null) {
            // loadAd refreshes the configs itself, independent of any earlier headerBidding call.
            mInterstitial.setNetworkConfigs(getNetworkConfigs());
            mInterstitial.setAdConfig(getAdConfig());
            mInterstitial.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return mInterstitial.getLifecycleListener();
    }

    @Override
    protected boolean isReady() {
        // Returns false when there is no delegate.
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    protected void show(@Nullable Activity topActivity) {
        // The delegate receives a Context, so the top Activity is used when present. Otherwise the
        // construction Context is used, for example an application Context.
        mInterstitial.show(topActivity == null ? mContext : topActivity);
    }

    @Override
    protected InterstitialData getInterstitialData() {
        return mInterstitial.getInterstitialData();
    }

    @Override
    public Object getNetworkAd() {
        return mInterstitial.getNetworkAd();
    }

    @Override
    protected void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        mInterstitial.setSecondaryLineItem(secondaryLineItem);
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return mInterstitial.getSecondaryLineItem();
    }

    @Override
    protected void destroy() {
        if (mInterstitial != null) {
            // The guard lets destroy run even when no delegate was ever created.
            mInterstitial.destroy();
        }
    }

    /**
     * 根据 {@param context} 和 {@param lineItem} 创建一个可以使用的 BaseInterstitial
     */
    @Nullable
    protected abstract BaseInterstitial createInterstitial(Context context, ILineItem lineItem);
}
