package com.obtador.ads.core;

import android.content.Context;

/**
 * What the ad formats that are not views share: the context, the BidLoader of their format and
 * the app's listener (of type L).
 */
public abstract class BidAds<L> {
    protected final Context context;
    protected final BidLoader loader;
    protected L listener;

    protected BidAds(Context context, String format, int count) {
        this.context = context;
        loader = new BidLoader(context, format, count);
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

    public void setListener(L listener) {
        this.listener = listener;
    }
}
