package com.obtador.ads;

import android.content.Context;

/** A rewarded video ad, played in AdActivity: an interstitial whose listener gets the video and reward callbacks. */
public class NathRewardedAds extends NathInterstitialAds {

    public NathRewardedAds(Context context) {
        super(context, "rewarded");
    }

    public void load() {
        request();
    }

    public boolean isReady() {
        return bid != null;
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
