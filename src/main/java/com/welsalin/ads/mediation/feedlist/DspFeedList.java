/*
 * Adapts the NathFeedListAds native-ad network to the mediation CustomFeedList, with both
 * header-bidding and plain loading paths. The constructor initialises the network from server
 * extras. When a placement id exists, it configures the loader with the line item's eCPM as floor
 * and installs a listener. That listener stores returned ad data under a lock and reports either a
 * bid result or a load result. In header-bidding mode the fetch happens in headerBidding, and
 * loadAd only confirms it. Otherwise loadAd fetches. getFeedList wraps each stored data object in
 * a Feed and remembers it, so renderView's impression and click callbacks can map the data back to
 * its Feed.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.obtador.ads.FeedAdListener;
import com.obtador.ads.NathAdError;
import com.obtador.ads.NathFeedListAds;
import com.obtador.ads.core.InteractionListener;
import com.obtador.ads.core.NativeAds;
import com.obtador.ads.core.NativeAds.NativeAdData;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.mediation.helper.NathHelper;

import java.util.ArrayList;
import java.util.List;

public class DspFeedList extends CustomFeedList {

    /**
     * Holds the latest non-empty result from the loader. It is written by the load listener and
     * read by getFeedList, both under lock.
     */
    private ArrayList<NativeAdData> nativeAdDataList = new ArrayList<NativeAdData>();
    /**
     * Collects every Feed handed out by getFeedList across calls. Impression and click callbacks
     * search it to find the Feed for a data object.
     */
    private List<Feed<NativeAds.NativeAdData>> feedList = new ArrayList<>();
    private String placementId;
    private NathFeedListAds nathFeedListAds;
    private final Object lock = new Object();
    /**
     * Fixed at construction, and stays false when the placement id is empty. It selects whether
     * results go to the header-bidding listener or the feed listener.
     */
    private boolean isHeaderBidding;

    @Override
    protected FeedData getFeedData(Object ad) {
        NativeAdData nativeAdData = (NativeAdData) ad;
        return convertToFeedData(nativeAdData);
    }

    @Override
    protected View getView(@NonNull Object ad, FeedType feedType, NativeAdLayout nativeAdLayout) {
        NativeAdData nativeAdData = (NativeAdData) ad;
        return renderView(nativeAdData, feedType, nativeAdLayout);
    }

    public DspFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        NathHelper.init(context, lineItem.getServerExtras());
        placementId = NathHelper.getPlacementId(lineItem);
        // With an empty placement id the loader is never created. headerBidding and loadAd
        // re-check the id and report the placement-id error instead of touching the null loader.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        isHeaderBidding = lineItem.isHeaderBidding();
        nathFeedListAds = new NathFeedListAds(context);
        // The line item's eCPM serves both as the floor sent to the network and, in header
        // bidding, as the fallback price.
        nathFeedListAds.setBidFloor(lineItem.getEcpm());
        nathFeedListAds.setAdUnitId(placementId);
        nathFeedListAds.setListener(new FeedAdListener() {
            @Override
            public void onAdLoaded(List<NativeAdData> nativeAdDataList) {
                if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
                    synchronized (lock) {
                        // Clearing before adding makes each successful load replace earlier data
                        // rather than append to it.
                        DspFeedList.this.nativeAdDataList.clear();
                        DspFeedList.this.nativeAdDataList.addAll(nativeAdDataList);
                        if (isHeaderBidding) {
                            // Fall back to the line item's eCPM when the network reports no bid price
                            double ecpm = nathFeedListAds.getBidPrice() > 0 ? nathFeedListAds.getBidPrice() : lineItem.getEcpm();
                            getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(ecpm).build());
                        } else {
                            getFeedAdListener().onAdLoaded();
                        }
                    }
                } else {
                    // A null or empty list is treated as a failure and goes to the same listener a
                    // success would have used.
                    AdError error = AdError.INTERNAL_ERROR().appendError("onAdLoaded but List<NativeAds.NativeAdData> is null or empty");
                    if (isHeaderBidding) {
                        getHeaderBiddingListener().onBidFailed(error);
                    } else {
                        getFeedAdListener().onAdFailedToLoad(error);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(NathAdError nathAdError) {
                if (isHeaderBidding) {
                    // The network error is converted through NathHelper before reaching either
                    // listener.
                    getHeaderBiddingListener().onBidFailed(NathHelper.getAdError(nathAdError));
                } else {
                    getFeedAdListener().onAdFailedToLoad(NathHelper.getAdError(nathAdError));
                }
            }
        });
    }

    @Override
    protected void setTag() {
        TAG = "NathFeedList";
    }

    @Override
    protected void headerBidding() {
        if (TextUtils.isEmpty(placementId)) {
            getHeaderBiddingListener().onBidFailed(NathHelper.getPlacementIdEmptyError());
        } else {
            // Mute is read from the current ad config before each fetch, so a config change
            // applies to the next request.
            nathFeedListAds.setMute(getAdConfig().isMuted());
            nathFeedListAds.load();
        }
    }

    @Override
    protected void loadAd() {
        // With header bidding the ads were already fetched during the bid
        if (isHeaderBidding) {
            getFeedAdListener().onAdLoaded();
        } else if (TextUtils.isEmpty(placementId)) {
            getFeedAdListener().onAdFailedToLoad(NathHelper.getPlacementIdEmptyError());
        } else {
            nathFeedListAds.setMute(getAdConfig().isMuted());
            nathFeedListAds.load();
        }
    }

    @Override
    public List<Feed<NativeAds.NativeAdData>> getFeedList() {
        // Builds a fresh list under the lock so a concurrent load cannot change the data
        // mid-iteration. For example, three stored ads yield three new Feeds, which are returned
        // and also appended to feedList.
        List<Feed<NativeAds.NativeAdData>> list = new ArrayList<>();
        synchronized (lock) {
            for (NativeAdData data : nativeAdDataList) {
                list.add(new Feed<>(this, data));
            }
            feedList.addAll(list);
            return list;
        }
    }

    protected FeedData convertToFeedData(NativeAdData nativeAdData) {
        FeedData feedData = new FeedData();
        feedData.setTitle(nativeAdData.getTitle());
        feedData.setBody(nativeAdData.getDesc());
        feedData.setCallToAction(nativeAdData.getCallToAction());
        feedData.setAdvertiser(nativeAdData.getAdvertiser());
        feedData.setImageUrl(nativeAdData.getImageUrl());
        feedData.setIconUrl(nativeAdData.getIconUrl());
        // Price and rating are converted with String.valueOf here, so a non-positive rating still
        // produces a string, unlike renderView, which skips it.
        feedData.setPrice(String.valueOf(nativeAdData.getPrice()));
        feedData.setStore(nativeAdData.getStore());
        feedData.setRating(String.valueOf(nativeAdData.getRating()));
        return feedData;
    }

    protected View renderView(@NonNull NativeAdData nativeAdData, FeedType feedType, NativeAdLayout layout) {
        layout.setTitle(nativeAdData.getTitle());
        layout.setBody(nativeAdData.getDesc());
        layout.setCallToAction(nativeAdData.getCallToAction());
        layout.setAdvertiser(nativeAdData.getAdvertiser());
        // The network's own media view is preferred. The layout falls back to loading the image
        // URL only when none is supplied.
        if (nativeAdData.getMeidaView() != null) {
            layout.setMediaView(nativeAdData.getMeidaView());
        } else {
            layout.setMedia(nativeAdData.getImageUrl());
        }
        layout.setIcon(nativeAdData.getIconUrl());
        layout.setPrice(nativeAdData.getPrice());
        layout.setStore(nativeAdData.getStore());
        // Rating is shown only when above zero.
        if (nativeAdData.getRating() > 0) {
            layout.setRating(String.valueOf(nativeAdData.getRating()));
        }
        // Registers the root layout and the layout's interactive views with the network. The
        // callbacks look up the data in feedList, so the data must have passed through getFeedList
        // for a Feed to be found.
        nativeAdData.registerViewForInteraction(layout.getRootLayout(), layout.getInteractiveViewList(), new InteractionListener() {
            @Override
            public void onImpression() {
                getFeedAdListener().onAdShown(Feed.<NativeAds.NativeAdData>findFeed(nativeAdData, feedList));
            }

            @Override
            public void onClicked() {
                getFeedAdListener().onAdClicked(Feed.<NativeAds.NativeAdData>findFeed(nativeAdData, feedList));
            }
        });
        return layout.getRootLayout();
    }

    @Override
    protected void destroy() {
        // Clearing both lists means later getFeedList calls return nothing and later findFeed
        // lookups search an empty list.
        nativeAdDataList.clear();
        feedList.clear();
    }

    @Override
    public String getMediationVersion() {
        return "1.11.4.0";
    }

}
