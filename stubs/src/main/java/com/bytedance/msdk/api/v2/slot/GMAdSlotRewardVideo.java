// Stand-in for the Mobrain mediation SDK's rewarded video request, built by its Builder; the
// stand-in keeps the custom data, which the shown ad hands back.
package com.bytedance.msdk.api.v2.slot;

import java.util.HashMap;
import java.util.Map;

public class GMAdSlotRewardVideo {
    public final Map<String, String> customData;

    private GMAdSlotRewardVideo(Builder builder) {
        customData = builder.customData;
    }

    public static class Builder {
        private Map<String, String> customData = new HashMap<>();

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setCustomData(Map<String, String> data) {
            customData = data != null ? data : new HashMap<>();
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(this);
        }
    }
}
