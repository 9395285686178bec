// Stand-in for the Sigmob ad SDK's interstitial: it loads on the main looper (an error when the
// SDK was not started or the placement id is empty) and, shown full screen, reports the play's
// start, clicks, the play's end once its play time has passed, and the close. It plays once per
// load.
package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashMap;

import standin.StandInAdView;

public class WindInterstitialAd {
    private final String placementId;
    private WindInterstitialAdListener listener;
    private boolean ready;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        this.placementId = request.placementId;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindAds.load(placementId, error -> {
            if (error != null) {
                listener.onInterstitialAdLoadError(error, placementId);
            } else {
                ready = true;
                listener.onInterstitialAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(HashMap<String, String> options) {
        if (!ready) {
            listener.onInterstitialAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
            return;
        }
        ready = false;
        WindAds.adView(placementId, new StandInAdView.Events() {
            @Override
            public void onShown() {
                listener.onInterstitialAdPlayStart(placementId);
            }

            @Override
            public void onClicked() {
                listener.onInterstitialAdClicked(placementId);
            }

            @Override
            public void onPlayed() {
                listener.onInterstitialAdPlayEnd(placementId);
            }

            @Override
            public void onClosed(boolean played) {
                listener.onInterstitialAdClosed(placementId);
            }
        }).showFullScreen();
    }
}
