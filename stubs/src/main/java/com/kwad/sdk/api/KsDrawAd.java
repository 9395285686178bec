// Stand-in for the KuaiShou ad SDK's full-screen draw video ad: the view reports the ad shown and
// its video started once attached, the video ended after its play time, and clicks when tapped.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.StandInAdView;

public class KsDrawAd extends KsAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private AdInteractionListener listener;

    KsDrawAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        return new StandInAdView(context, text(), null, 15000, new StandInAdView.Events() {
            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onPlayed() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }

            @Override
            public void onClosed(boolean played) {
            }
        });
    }
}
