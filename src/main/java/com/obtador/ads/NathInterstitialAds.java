/*
 * Holds at most one loaded bid. request stores the first bid, and show passes it to AdActivity
 * with the loader's mute setting and the listener, then drops it, so each bid is shown once.
 */
package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.core.AdActivity;
import com.obtador.ads.core.BidAds;
import com.obtador.ads.core.BidLoader;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

/** A full-screen image ad, shown in AdActivity. */
public class NathInterstitialAds extends BidAds<NathAdListener> {
    protected BidInfo bid;

    public NathInterstitialAds(Context context) {
        this(context, "interstitial");
    }

    /**
     * Subclasses pass their own format, as the rewarded ad does with "rewarded", and still request
     * one bid.
     */
    protected NathInterstitialAds(Context context, String format) {
        super(context, format, 1);
    }

    public void request() {
        loader.load(new BidLoader.Callback() {
            @Override
            public void onLoaded(List<BidInfo> bids) {
                bid = bids.get(0);
                listener.onAdLoaded();
            }

            @Override
            public void onFailed(NathAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void show() {
        // show before a load, or a second show, does nothing and calls no listener method.
        if (bid != null) {
            AdActivity.show(context, bid, loader.isMute(), listener);
            // The bid is cleared, so showing again needs a new request.
            bid = null;
        }
    }

    public void destroy() {
        bid = null;
    }
}
