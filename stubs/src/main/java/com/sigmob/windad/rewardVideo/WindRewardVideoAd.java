// Stand-in for the Sigmob ad SDK's rewarded video: it loads on the main looper (an error when the
// SDK was not started or the placement id is empty) and, shown full screen, reports the play's
// start, clicks, the play's end with the reward once its play time has passed, and the close.
// It plays once per load.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashMap;

import standin.StandInAdView;

public class WindRewardVideoAd {
    private final String placementId;
    private WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        this.placementId = request.placementId;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindAds.load(placementId, error -> {
            if (error != null) {
                listener.onRewardAdLoadError(error, placementId);
            } else {
                ready = true;
                listener.onRewardAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(HashMap<String, String> options) {
        if (!ready) {
            listener.onRewardAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
            return;
        }
        ready = false;
        WindAds.adView(placementId, new StandInAdView.Events() {
            @Override
            public void onShown() {
                listener.onRewardAdPlayStart(placementId);
            }

            @Override
            public void onClicked() {
                listener.onRewardAdClicked(placementId);
            }

            @Override
            public void onPlayed() {
                listener.onRewardAdPlayEnd(placementId);
                listener.onRewardAdRewarded(new WindRewardInfo(), placementId);
            }

            @Override
            public void onClosed(boolean played) {
                listener.onRewardAdClosed(placementId);
            }
        }).showFullScreen();
    }
}
