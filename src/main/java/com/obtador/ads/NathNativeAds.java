/*
 * Loads one "native" bid and gives it to the listener wrapped in a NativeAdData, unless destroy
 * ran after the load began.
 */
package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.core.BidAds;
import com.obtador.ads.core.BidLoader;
import com.obtador.ads.core.NativeAds;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

public class NathNativeAds extends BidAds<NativeAdListener> {
    private boolean destroyed;

    public NathNativeAds(Context context) {
        super(context, "native", 1);
    }

    public void load() {
        // Clearing the flag lets a load made after destroy deliver again.
        destroyed = false;
        loader.load(new BidLoader.Callback() {
            @Override
            public void onLoaded(List<BidInfo> bids) {
                // The flag is shared across loads, so if destroy is followed by a new load before
                // an older callback arrives, that older result is delivered too.
                if (!destroyed) {
                    listener.onAdLoaded(new NativeAds.NativeAdData(context, bids.get(0)));
                }
            }

            @Override
            public void onFailed(NathAdError error) {
                if (!destroyed) {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
