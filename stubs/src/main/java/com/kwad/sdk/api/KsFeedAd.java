// Stand-in for the KuaiShou ad SDK's express feed ad: the SDK draws the view, which reports the ad
// shown once attached and clicked when tapped.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.StandInAdView;

public class KsFeedAd extends KsAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private AdInteractionListener listener;

    KsFeedAd(long posId) {
        super(posId);
    }

    /**
     * Ignored in this stub; the real SDK applies these settings to the feed video.
     */
    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        return new StandInAdView(context, text(), null, 0, new StandInAdView.Events() {
            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onAdShow();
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
            }

            @Override
            public void onClosed(boolean played) {
            }
        });
    }
}
