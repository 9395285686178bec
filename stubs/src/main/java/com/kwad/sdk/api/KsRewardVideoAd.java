// Stand-in for the KuaiShou ad SDK's rewarded video: shown full screen, it reports play start,
// clicks, the video's end with the reward once its play time has passed, and the page's close.
// It plays once.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.StandInAdView;

public class KsRewardVideoAd extends KsAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(long posId) {
        super(posId);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        new StandInAdView(activity, text(), "Close", 15000, new StandInAdView.Events() {
            @Override
            public void onShown() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onPlayed() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }

            @Override
            public void onClosed(boolean played) {
                listener.onPageDismiss();
            }
        }).showFullScreen();
    }
}
