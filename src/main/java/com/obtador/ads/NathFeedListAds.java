/*
 * Asks the BidLoader from BidAds for up to COUNT "feed" bids. Each bid is wrapped in a
 * NativeAdData, and the whole list goes to the listener in one call.
 */
package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.core.BidAds;
import com.obtador.ads.core.BidLoader;
import com.obtador.ads.core.NativeAds;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.ArrayList;
import java.util.List;

/** Up to COUNT native ads from one request. */
public class NathFeedListAds extends BidAds<FeedAdListener> {
    /**
     * The number of bids asked for in each load.
     */
    public static final int COUNT = 3;

    public NathFeedListAds(Context context) {
        super(context, "feed", COUNT);
    }

    public void load() {
        loader.load(new BidLoader.Callback() {
            @Override
            public void onLoaded(List<BidInfo> bids) {
                // The list keeps the order of the bids and can be shorter than COUNT.
                List<NativeAds.NativeAdData> list = new ArrayList<>();
                for (BidInfo bid : bids) {
                    list.add(new NativeAds.NativeAdData(context, bid));
                }
                listener.onAdLoaded(list);
            }

            @Override
            public void onFailed(NathAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }
}
