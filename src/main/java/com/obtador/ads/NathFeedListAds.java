package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.core.BidLoader;
import com.obtador.ads.core.NativeAds;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.ArrayList;
import java.util.List;

/** Up to COUNT native ads from one request. */
public class NathFeedListAds {
    public static final int COUNT = 3;
    private final Context context;
    private final BidLoader loader;
    private FeedAdListener listener;

    public NathFeedListAds(Context context) {
        this.context = context;
        loader = new BidLoader(context, "feed", COUNT);
    }

    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
    }

    public void setBidFloor(float bidFloor) {
        loader.setBidFloor(bidFloor);
    }

    public void setMute(boolean mute) {
        loader.setMute(mute);
    }

    public float getBidPrice() {
        return loader.getBidPrice();
    }

    public void setListener(FeedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loader.load(new BidLoader.Callback() {
            @Override
            public void onLoaded(List<BidInfo> bids) {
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
