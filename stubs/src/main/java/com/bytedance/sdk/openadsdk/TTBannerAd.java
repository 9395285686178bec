// Stand-in for a Toutiao banner ad: its view reports onAdShow when attached and onAdClicked when clicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd extends StandInAd {
    private AdInteractionListener listener;
    private View view;

    TTBannerAd(Context context, String codeId) {
        super(context, codeId);
    }

    public View getBannerView() {
        if (view == null) {
            view = createView(() -> {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            });
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                    // The whole download runs at once here, where the SDK reports real progress
                    // over time.
                    download();
                }
            });
        }
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
