// Stand-in for the Mintegral ad SDK's reward state handed at close: whether the video was watched
// to its end, and the reward set for the ad unit.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;
    private final String rewardName;
    private final String rewardAmount;

    public RewardInfo(boolean completeView, String rewardName, String rewardAmount) {
        this.completeView = completeView;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return "completeView: " + completeView + ", " + rewardAmount + " " + rewardName;
    }
}
