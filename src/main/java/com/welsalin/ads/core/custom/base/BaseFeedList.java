/*
 * Base for feed adapters that load several ads at once and turn each network ad object of type T
 * into the SDK's Feed model. The caller's listener is a FeedAdListener kept in its own field,
 * while the inherited AdListener is passed as null. Subclasses implement loadAd(adCount), destroy
 * and getFeedList. The data, type and view hooks have defaults: an empty FeedData, LARGE_IMAGE and
 * a null view.
 */
package com.welsalin.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

import java.util.List;

public abstract class BaseFeedList<T> extends BaseAdImpl {

    /**
     * Holds the listener passed to the constructor; the base class listener stays null for feed
     * lists.
     */
    private FeedAdListener feedAdListener;

    protected BaseFeedList(Context context, ILineItem lineItem,
                           FeedAdListener adListener) {
        super(context, lineItem, null);
        feedAdListener = adListener;
    }

    protected BaseFeedList(Context context, ILineItem lineItem,
                           FeedAdListener adListener,
                           HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, null, headerBiddingListener);
        feedAdListener = adListener;
    }

    /**
     * Always returns null for this class, because both constructors pass null to the base
     * constructor; use getFeedAdListener instead.
     */
    @Deprecated
    @Override
    protected AdListener getAdListener() {
        return super.getAdListener();
    }

    protected FeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    /**
     * Takes the number of ads to request, unlike the no-argument loadAd of the other formats.
     */
    public abstract void loadAd(int adCount);

    public abstract void destroy();

    /**
     * Abstract: each subclass decides how its network objects become Feed entries for the given
     * CustomFeedList.
     */
    public abstract List<Feed<T>> getFeedList(CustomFeedList<T> sourceList);

    public FeedData getFeedData(T networkFeed) {
        return new FeedData();
    }

    /**
     * Every feed defaults to LARGE_IMAGE; getView below returns null unless overridden.
     */
    public FeedType getFeedType(@NonNull T networkFeed) {
        return FeedType.LARGE_IMAGE;
    }

    public View getView(@NonNull T networkFeed, FeedType feedType, NativeAdLayout layout) {
        return null;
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

    /**
     * Count-taking header bidding overload, re-declared here alongside loadAd(adCount); it does
     * nothing by default.
     */
    @Override
    public void headerBidding(int adCount) {
        super.headerBidding(adCount);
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

    @Override
    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        super.setSecondaryLineItem(secondaryLineItem);
    }
}
