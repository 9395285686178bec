// Stand-in for the KuaiShou ad SDK's splash ad: its view reports the show's start once attached,
// clicks when tapped, the show's end after 5 s, and a skip from its skip button.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.StandInAdView;

public class KsSplashScreenAd extends KsAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(long posId) {
        super(posId);
    }

    public boolean isAdEnable() {
        return true;
    }

    public boolean isVideo() {
        return false;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return new StandInAdView(context, text(), "Skip", 5000, new StandInAdView.Events() {
            @Override
            public void onShown() {
                listener.onAdShowStart();
            }

            @Override
            public void onClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onPlayed() {
                listener.onAdShowEnd();
            }

            @Override
            public void onClosed(boolean played) {
                if (!played) {
                    listener.onSkippedAd();
                }
            }
        });
    }
}
