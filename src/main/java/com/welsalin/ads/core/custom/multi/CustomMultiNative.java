/*
 * Adapts a native ad slot to one BaseNative created by the subclass's createNative, and forwards
 * bidding, loading, lifecycle, data and view calls to it. The delegate is built in the constructor
 * and kept in mNative. headerBidding and loadAd pass the current network and ad configs to it
 * before starting the request. When the factory returned null, those two report an INVALID_REQUEST
 * failure to the ad listener, isReady is false and destroy does nothing. Unlike its sibling
 * adapters, this class forwards no secondary line item calls.
 */
package com.welsalin.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.custom.CustomNative;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

/**
 * 将各个方法委托给 createNative 创建的 BaseNative 处理
 */
@Deprecated
public abstract class CustomMultiNative extends CustomNative {

    /**
     * The single delegate. It is null if createNative could not build one.
     */
    protected BaseNative mNative;

    protected CustomMultiNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // This runs inside the constructor chain, before the subclass's own fields are
        // initialized.
        mNative = createNative(context, lineItem);
    }

    @Override
    protected void headerBidding() {
        if (mNative != null) {
            // The configs are pushed just before bidding so the delegate uses the wrapper's
            // current values.
            mNative.setNetworkConfigs(getNetworkConfigs());
            mNative.setAdConfig(getAdConfig());
            mNative.headerBidding();
        } else {
            // Without a delegate the request fails through the listener rather than with an
            // exception.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected boolean isHeaderBiddingReady() {
        // There is no null check here, so this relies on createNative having returned a delegate.
        return mNative.isHeaderBiddingReady();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        mNative.notifyHeaderBiddingWin(winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        mNative.notifyHeaderBiddingLoss(lossNotice);
    }

    @Override
    protected void loadAd() {
        if (mNative != null) {
            mNative.setNetworkConfigs(getNetworkConfigs());
            mNative.setAdConfig(getAdConfig());
            // The configs were refreshed just above, so loading does not depend on a prior bid.
            mNative.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return mNative.getLifecycleListener();
    }

    @Override
    public boolean isReady() {
        // False when no delegate exists.
        return mNative != null && mNative.isReady();
    }

    @Override
    protected FeedType getFeedType() {
        return mNative.getFeedType();
    }

    @Override
    protected NativeData getNativeData() {
        return mNative.getNativeData();
    }

    @Override
    public Object getNetworkAd() {
        return mNative.getNetworkAd();
    }

    @Override
    protected View getAdView(NativeAdLayout localLayout) {
        // The caller's layout is passed straight through, and the delegate decides how to fill it.
        return mNative.getAdView(localLayout);
    }

    @Override
    protected void destroy() {
        if (mNative != null) {
            // Guarded so that destroy is a no-op without a delegate.
            mNative.destroy();
        }
    }

    /**
     * 根据 {@param context} 和 {@param lineItem} 创建一个可以使用的 BaseNative
     */
    @Nullable
    protected abstract BaseNative createNative(Context context, ILineItem lineItem);
}
