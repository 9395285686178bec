/*
 * Carries one flag for the KuaiShou interstitial ad, skipThirtySecondEnabled, which defaults to
 * false. The builder logs and stores the flag, and the config reads it back through the shared
 * builder reference.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class KuaiShouInterstitialConfig extends NetworkConfig {
    private static String TAG = "KuaiShouInterstitialConfig";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    public boolean skipThirtySecond() {
        return builder.skipThirtySecondEnabled;
    }

    private KuaiShouInterstitialConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private boolean skipThirtySecondEnabled = false;

        protected Builder() {
        }

        /**
         * Each call overwrites the flag, so the last value set before reading wins.
         */
        public Builder setSkipThirtySecond(boolean skip) {
            LogUtil.d(TAG, "setSkipThirtySecond: "+skip);
            skipThirtySecondEnabled = skip;
            return this;
        }

        public KuaiShouInterstitialConfig build() {
            return new KuaiShouInterstitialConfig(this);
        }
    }

}
