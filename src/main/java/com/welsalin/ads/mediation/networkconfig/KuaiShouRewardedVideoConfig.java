/*
 * Holds the skipThirtySecond flag for the KuaiShou rewarded-video ad, set through a builder that
 * logs each value. build wraps the builder, and skipThirtySecond reads its field at call time.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class KuaiShouRewardedVideoConfig extends NetworkConfig {
    private static String TAG = "KuaiShouRewardedVideoConfig";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    public boolean skipThirtySecond() {
        return builder.skipThirtySecondEnabled;
    }

    private KuaiShouRewardedVideoConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        /**
         * Has no initializer, so it takes Java's default of false until setSkipThirtySecond is
         * called.
         */
        private boolean skipThirtySecondEnabled;

        protected Builder() {
        }

        public Builder setSkipThirtySecond(boolean skip) {
            LogUtil.d(TAG, "setSkipThirtySecond: "+skip);
            skipThirtySecondEnabled = skip;
            return this;
        }

        public KuaiShouRewardedVideoConfig build() {
            return new KuaiShouRewardedVideoConfig(this);
        }
    }

}
