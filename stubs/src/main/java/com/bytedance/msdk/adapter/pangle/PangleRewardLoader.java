// Stand-in for the Mobrain mediation SDK's Pangle rewarded adapter: PangleRewardVideo holds the
// Toutiao rewarded ad that served.
package com.bytedance.msdk.adapter.pangle;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class PangleRewardLoader {
    public static class PangleRewardVideo implements Bridge {
        private final TTRewardVideoAd rewardVideoAd;

        public PangleRewardVideo(TTRewardVideoAd rewardVideoAd) {
            this.rewardVideoAd = rewardVideoAd;
        }
    }
}
