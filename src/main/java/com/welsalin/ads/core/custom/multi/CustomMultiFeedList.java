/*
 * Adapts a feed-list slot to one BaseFeedList built by the subclass's createFeedList, and forwards
 * bidding, loading, lifecycle, feed and view calls to it. The delegate is created once in the
 * constructor and kept in mFeedList. headerBidding and loadAd hand it the current network and ad
 * configs together with the requested count, then start the request. If the factory returned null,
 * those two calls report an INVALID_REQUEST failure to the feed listener, isReady is false and
 * destroy is skipped. Rendering flows back through this class: getFeedList hands the delegate this
 * wrapper, while getFeedType, getFeedData and getView take the network ad object and pass it
 * through unchanged.
 */
package com.welsalin.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

import java.util.List;

/**
 * 将各个方法委托给 createFeedList 创建的 BaseFeedList 处理
 */
public abstract class CustomMultiFeedList extends CustomFeedList<Object> {

    /**
     * The single delegate. It is null when createFeedList could not produce one for the line item.
     */
    protected BaseFeedList mFeedList;

    protected CustomMultiFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Called during construction, before any field the subclass initializes itself has been
        // set.
        mFeedList = createFeedList(context, lineItem);
    }

    @Override
    protected void headerBidding() {
        if (mFeedList != null) {
            // The configs are refreshed before every bid, so the delegate always sees the
            // wrapper's current values.
            mFeedList.setNetworkConfigs(getNetworkConfigs());
            mFeedList.setAdConfig(getAdConfig());
            // getCount() is read at call time and forwarded, so the delegate bids for that many
            // feeds.
            mFeedList.headerBidding(getCount());
        } else {
            // Feed slots report failures through the feed-specific listener, not a generic ad
            // listener.
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected boolean isHeaderBiddingReady() {
        // There is no null check here, so this relies on createFeedList having returned a
        // delegate.
        return mFeedList.isHeaderBiddingReady();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        mFeedList.notifyHeaderBiddingWin(winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        mFeedList.notifyHeaderBiddingLoss(lossNotice);
    }

    @Override
    protected void loadAd() {
        if (mFeedList != null) {
            mFeedList.setNetworkConfigs(getNetworkConfigs());
            mFeedList.setAdConfig(getAdConfig());
            // Same config refresh as headerBidding, with the count forwarded to the load.
            mFeedList.loadAd(getCount());
        } else {
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return mFeedList.getLifecycleListener();
    }

    @Override
    public boolean isReady() {
        // Returns false when no delegate exists, instead of throwing.
        return mFeedList != null && mFeedList.isReady();
    }

    @Override
    public List<Feed<Object>> getFeedList() {
        // This wrapper is passed in so the Feed objects the delegate builds are tied to this slot.
        return mFeedList.getFeedList(this);
    }

    @Override
    protected FeedData getFeedData(Object networkAd) {
        return mFeedList.getFeedData(networkAd);
    }

    @Override
    public Object getNetworkAd() {
        return mFeedList.getNetworkAd();
    }

    @Override
    public FeedType getFeedType(@NonNull Object networkAd) {
        return mFeedList.getFeedType(networkAd);
    }

    @Override
    protected View getView(@NonNull Object networkAd, FeedType feedType, NativeAdLayout localLayout) {
        // networkAd is one of the objects the delegate produced; it is handed back along with the
        // layout so the delegate can build the view.
        return mFeedList.getView(networkAd, feedType, localLayout);
    }

    @Override
    protected void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        mFeedList.setSecondaryLineItem(secondaryLineItem);
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return mFeedList.getSecondaryLineItem();
    }

    @Override
    protected void destroy() {
        if (mFeedList != null) {
            // The guard keeps destroy safe to call when the factory returned null.
            mFeedList.destroy();
        }
    }

    /**
     * 根据 {@param context} 和 {@param lineItem} 创建一个可以使用的 BaseFeedList
     */
    @Nullable
    protected abstract BaseFeedList createFeedList(Context context, ILineItem lineItem);
}
