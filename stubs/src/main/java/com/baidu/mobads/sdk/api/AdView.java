// Stand-in for the Baidu ad SDK's banner view: it loads once its listener is set, answering on
// the main looper with an ad (or a failure for an empty placement id), then reports the ad shown
// once attached and clicked when tapped.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.StandInAdView;

public class AdView extends FrameLayout {
    private final String placeId;
    private AdViewListener listener;

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
        StandInAdView.runOnMain(this::load);
    }

    private void load() {
        if (placeId == null || placeId.isEmpty()) {
            listener.onAdFailed("ad place id is empty");
            return;
        }
        addView(new StandInAdView(getContext(), "Baidu ad " + placeId, null, 0, new StandInAdView.Events() {
            @Override
            public void onShown() {
                listener.onAdShow(new JSONObject());
            }

            @Override
            public void onClicked() {
                listener.onAdClick(new JSONObject());
            }

            @Override
            public void onPlayed() {
            }

            @Override
            public void onClosed(boolean played) {
            }
        }));
        listener.onAdReady(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
