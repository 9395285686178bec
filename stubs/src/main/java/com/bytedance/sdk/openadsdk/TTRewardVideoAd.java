// Stand-in for a Toutiao rewarded video ad: showRewardVideoAd() plays it at once on the main looper:
// show, bar click, video complete, reward verified (1 "reward") and arrived, close. Its creative (title,
// description, video and landing URL) is made from the code id it was loaded for.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class TTRewardVideoAd extends StandInAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context, String codeId) {
        super(context, codeId);
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    public String getDescription() {
        return "Rewarded video ad";
    }

    public String getVideoUrl() {
        return "https://example.com/video/" + codeId + ".mp4";
    }

    public String getClickUrl() {
        return "https://example.com/app/" + codeId + ".apk";
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        post(() -> {
            listener.onAdShow();
            listener.onAdVideoBarClick();
            download();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
