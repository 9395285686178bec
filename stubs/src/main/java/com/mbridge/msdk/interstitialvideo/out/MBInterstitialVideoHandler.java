// Stand-in for the Mintegral ad SDK's video interstitial: it loads on the main looper (a failure
// for an empty unit id) and, shown full screen, reports the show, clicks, the video's end once
// its play time has passed, and the close. It plays once per load.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.StandInAdView;

public class MBInterstitialVideoHandler {
    private final Context context;
    final MBridgeIds ids;
    private final String unitId;
    InterstitialVideoListener listener;
    private boolean ready;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
    }

    public void load() {
        StandInAdView.runOnMain(() -> {
            if (unitId == null || unitId.isEmpty()) {
                listener.onVideoLoadFail(ids, "unit id is empty");
                return;
            }
            listener.onLoadSuccess(ids);
            ready = true;
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onShowFail(ids, "no ad is ready");
            return;
        }
        ready = false;
        new StandInAdView(context, "Mintegral ad " + unitId, "Close", 15000, new StandInAdView.Events() {
            @Override
            public void onShown() {
                listener.onAdShow(ids);
            }

            @Override
            public void onClicked() {
                listener.onVideoAdClicked(ids);
            }

            @Override
            public void onPlayed() {
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
            }

            @Override
            public void onClosed(boolean played) {
                listener.onAdClose(ids, new RewardInfo(played, "", "0"));
            }
        }).showFullScreen();
    }
}
