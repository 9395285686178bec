package com.welsalin.ads.core.api.listener;

import com.welsalin.ads.core.api.ad.RewardedVideoAd;

/**
 * Rewarded video callbacks: the ad callbacks plus video start and end, reward and reward failure.
 */
public interface RewardedVideoAdListener extends AdListener {

    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed();

    /**
     * @param errorCode why the reward failed (e.g. the server did not verify it)
     */
    void onRewardFailed(int errorCode);
}
