package com.obtador.ads;

import android.content.Context;

import com.obtador.ads.core.AdActivity;
import com.obtador.ads.core.BidAds;
import com.obtador.ads.core.BidLoader;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

/** A rewarded video ad, played in AdActivity. */
public class NathRewardedAds extends BidAds<NathRewardedVideoAdListener> {
    private BidInfo bid;

    public NathRewardedAds(Context context) {
        super(context, "rewarded", 1);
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
