// Stand-in for the GDT ad SDK's rewarded video: loadAD() answers onADLoad and onVideoCached with a
// position id (onError for an empty one); showAD() plays it at once: show, exposure, click, video
// complete, reward (with the verification options' user id and custom data), close. All callbacks
// run on the main looper. Win/loss notices are accepted and logged.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "empty position id"));
                return;
            }
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!valid) {
                listener.onError(new AdError(5002, "no ad to show"));
                return;
            }
            valid = false;
            listener.onADShow();
            listener.onADExpose();
            listener.onADClick();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            if (options != null) {
                reward.put("userId", options.userId);
                reward.put("customData", options.customData);
            }
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public int getVideoDuration() {
        return 15;
    }

    public String getECPMLevel() {
        return "100";
    }

    public int getECPM() {
        return 100;
    }

    public void sendWinNotification(int price) {
        Log.d("GDTStub", "reward win notice " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDTStub", "reward loss notice " + price + " reason " + reason);
    }
}
