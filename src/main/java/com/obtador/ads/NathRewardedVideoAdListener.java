/*
 * Callbacks a rewarded ad adds: video start, video completion, reward.
 */
package com.obtador.ads;

public interface NathRewardedVideoAdListener extends NathAdListener {
    void onVideoStart();

    void onVideoCompleted();

    void onRewarded(NathRewardedAds.RewardItem item);
}
