// Stand-in for a Toutiao interaction (interstitial) ad: showInteractionAd() shows it at once on the
// main looper: show, click, dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTInteractionAd extends StandInAd {
    private AdInteractionListener listener;

    TTInteractionAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        post(() -> {
            listener.onAdShow();
            listener.onAdClicked();
            download();
            listener.onAdDismiss();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
