// Stand-in for the GDT ad SDK's full-screen interstitial video: loadFullScreenAD() answers
// onADReceive and onVideoCached with a position id (onNoAD for an empty one); showFullScreenAD()
// plays it at once: opened, exposure, click, video complete, closed. All callbacks run on the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void loadFullScreenAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "empty position id"));
                return;
            }
            valid = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void showFullScreenAD(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!valid) {
                listener.onNoAD(new AdError(5002, "no ad to show"));
                return;
            }
            valid = false;
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClicked();
            listener.onVideoComplete();
            listener.onADClosed();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public int getVideoDuration() {
        return 15;
    }

    public void destroy() {
        valid = false;
    }
}
