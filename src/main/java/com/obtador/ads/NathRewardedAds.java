package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.core.AdActivity;
import com.obtador.ads.core.BidLoader;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

/** A rewarded video ad, played in AdActivity. */
public class NathRewardedAds {
    private final Context context;
    private final BidLoader loader;
    private NathRewardedVideoAdListener listener;
    private BidInfo bid;

    public NathRewardedAds(Context context) {
        this.context = context;
        loader = new BidLoader(context, "rewarded", 1);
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

    public void setListener(NathRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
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

    public boolean isReady() {
        return bid != null;
    }

    public void show() {
        if (bid != null) {
            AdActivity.show(context, bid, loader.isMute(), listener);
            bid = null;
        }
    }

    public void destroy() {
        bid = null;
    }

    public static class RewardItem {
        private final String type;
        private final int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        public String getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }
    }
}
