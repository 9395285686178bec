// Stand-in for the Baidu ad SDK's splash ad: it loads on the main looper (a failure for an empty
// placement id) and, shown in the app's container, reports it present once attached, clicks,
// and its dismissal after 5 s or from its skip button. Bid results are accepted.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import standin.StandInAdView;

public class SplashAd {
    private final Context context;
    private final String placeId;
    private final SplashAdListener listener;
    private boolean loaded;

    public SplashAd(Context context, String placeId, RequestParameters parameters,
                    SplashAdListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        StandInAdView.runOnMain(() -> {
            if (placeId == null || placeId.isEmpty()) {
                listener.onAdFailed("ad place id is empty");
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public String getECPMLevel() {
        return loaded ? RewardVideoAd.ECPM_LEVEL : "";
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }

    public void show(ViewGroup container) {
        if (!loaded) {
            return;
        }
        container.addView(new StandInAdView(context, "Baidu ad " + placeId, "Skip", 5000,
                new StandInAdView.Events() {
                    @Override
                    public void onShown() {
                        listener.onAdPresent();
                    }

                    @Override
                    public void onClicked() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onPlayed() {
                        listener.onAdDismissed();
                    }

                    @Override
                    public void onClosed(boolean played) {
                        if (!played) {
                            listener.onAdDismissed();
                        }
                    }
                }));
    }

    public void destroy() {
        loaded = false;
    }
}
