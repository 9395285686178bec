// Stand-in for the Baidu ad SDK's rewarded video: it loads on the main looper (a failure for an
// empty placement id) and, shown full screen, reports the show, clicks, the play's end with a
// verified reward once its play time has passed, and the close with the part played. It plays
// once. Bid results are accepted.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.StandInAdView;

public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verified);

        void onAdLoaded();
    }

    /** The stand-in network's price for every ad, in cents. */
    static final String ECPM_LEVEL = "1000";

    private final Context context;
    private final String placeId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener) {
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
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getECPMLevel() {
        return ready ? ECPM_LEVEL : "";
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new StandInAdView(context, "Baidu ad " + placeId, "Close", 15000, new StandInAdView.Events() {
            @Override
            public void onShown() {
                listener.onAdShow();
            }

            @Override
            public void onClicked() {
                listener.onAdClick();
            }

            @Override
            public void onPlayed() {
                listener.playCompletion();
                listener.onRewardVerify(true);
            }

            @Override
            public void onClosed(boolean played) {
                if (!played) {
                    listener.onAdSkip(0f);
                }
                listener.onAdClose(played ? 1f : 0f);
            }
        }).showFullScreen();
    }
}
