package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.core.BidLoader;
import com.obtador.ads.core.NativeAds;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

public class NathNativeAds {
    private final Context context;
    private final BidLoader loader;
    private NativeAdListener listener;
    private boolean destroyed;

    public NathNativeAds(Context context) {
        this.context = context;
        loader = new BidLoader(context, "native", 1);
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

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        destroyed = false;
        loader.load(new BidLoader.Callback() {
            @Override
            public void onLoaded(List<BidInfo> bids) {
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
