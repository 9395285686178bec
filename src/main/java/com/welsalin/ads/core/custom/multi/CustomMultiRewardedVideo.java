/*
 * Adapts a rewarded video slot to one BaseRewardedVideo created by the subclass's
 * createRewardedVideo, and forwards bidding, loading, showing, lifecycle and data calls to it. The
 * constructor keeps the delegate and the construction Context. show falls back to that Context
 * when the caller gives no Activity. Before headerBidding or loadAd start, the current network and
 * ad configs are handed to the delegate. If the factory returned null, both report an
 * INVALID_REQUEST failure to the ad listener, isReady is false and destroy is skipped.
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
import com.welsalin.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.custom.base.BaseRewardedVideo;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

/**
 * 将各个方法委托给 createRewardedVideo 创建的 BaseRewardedVideo 处理
 */
public abstract class CustomMultiRewardedVideo extends CustomRewardedVideo {

    /**
     * Construction Context, used by show only when no Activity is passed in.
     */
    protected Context mContext;
    /**
     * The delegate. It is null when createRewardedVideo produced nothing for the line item.
     */
    protected BaseRewardedVideo mRewardedVideo;

    protected CustomMultiRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        // mContext is already assigned when the factory runs, but fields the subclass initializes
        // itself are not.
        mRewardedVideo = createRewardedVideo(context, lineItem);
    }

    @Override
    protected void headerBidding() {
        if (mRewardedVideo != null) {
            // The configs are refreshed right before each bid.
            mRewardedVideo.setNetworkConfigs(getNetworkConfigs());
            mRewardedVideo.setAdConfig(getAdConfig());
            mRewardedVideo.headerBidding();
        } else {
            // A missing delegate becomes a load failure delivered through the listener.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected boolean isHeaderBiddingReady() {
        // There is no null check here, so this relies on createRewardedVideo having returned a
        // delegate.
        return mRewardedVideo.isHeaderBiddingReady();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        mRewardedVideo.notifyHeaderBiddingWin(winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        mRewardedVideo.notifyHeaderBiddingLoss(lossNotice);
    }

    @Override
    protected void loadAd() {
        if (mRewardedVideo != null) {
            // loadAd sets the configs itself, so it works without a preceding headerBidding.
            mRewardedVideo.setNetworkConfigs(getNetworkConfigs());
            mRewardedVideo.setAdConfig(getAdConfig());
            mRewardedVideo.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return mRewardedVideo.getLifecycleListener();
    }

    @Override
    protected boolean isReady() {
        // Returns false instead of throwing when the delegate is absent.
        return mRewardedVideo != null && mRewardedVideo.isReady();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // A null activity is replaced by the construction Context, so the delegate always receives
        // a non-null Context if one was given at construction.
        mRewardedVideo.show(activity == null ? mContext : activity);
    }

    @Override
    protected RewardedVideoData getRewardedVideoData() {
        return mRewardedVideo.getRewardedVideoData();
    }

    @Override
    public Object getNetworkAd() {
        return mRewardedVideo.getNetworkAd();
    }

    @Override
    protected void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        mRewardedVideo.setSecondaryLineItem(secondaryLineItem);
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return mRewardedVideo.getSecondaryLineItem();
    }

    @Override
    protected void destroy() {
        if (mRewardedVideo != null) {
            // The guard makes destroy harmless when there is no delegate.
            mRewardedVideo.destroy();
        }
    }

    /**
     * 根据 {@param context} 和 {@param lineItem} 创建一个可以使用的 BaseRewardedVideo
     */
    @Nullable
    protected abstract BaseRewardedVideo createRewardedVideo(Context context, ILineItem lineItem);
}
