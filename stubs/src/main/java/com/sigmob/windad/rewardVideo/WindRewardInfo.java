// Stand-in for the Sigmob ad SDK's reward of a watched video.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
}
