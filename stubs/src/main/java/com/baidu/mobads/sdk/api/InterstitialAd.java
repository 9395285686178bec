// Stand-in for the Baidu ad SDK's interstitial for video apps (before or while a video pauses):
// it loads on the main looper (a failure for an empty placement id) and is shown inside the
// app's layout, reporting it present once attached, clicks, and its dismissal from its close
// button.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import standin.StandInAdView;

public class InterstitialAd {
    private final Context context;
    private final AdSize adSize;
    private final String placeId;
    private InterstitialAdListener listener;
    private boolean ready;
    private StandInAdView adView;

    public InterstitialAd(Context context, AdSize adSize, String placeId) {
        this.context = context;
        this.adSize = adSize;
        this.placeId = placeId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAdForVideoApp(int width, int height) {
        StandInAdView.runOnMain(() -> {
            if (placeId == null || placeId.isEmpty()) {
                listener.onAdFailed("ad place id is empty");
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAdInParentForVideoApp(RelativeLayout parent) {
        if (!ready || adView != null) {
            return;
        }
        adView = new StandInAdView(context, "Baidu " + adSize.name() + " ad " + placeId, "Close", 0,
                new StandInAdView.Events() {
                    @Override
                    public void onShown() {
                        listener.onAdPresent();
                    }

                    @Override
                    public void onClicked() {
                        listener.onAdClick(InterstitialAd.this);
                    }

                    @Override
                    public void onPlayed() {
                    }

                    @Override
                    public void onClosed(boolean played) {
                        parent.removeView(adView);
                        listener.onAdDismissed();
                    }
                });
        parent.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        ready = false;
    }
}
