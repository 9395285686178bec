/*
 * Carries one Sigmob splash option, whether automatic hiding of the ad is disabled, which defaults
 * to false. Unlike most builders here, its setter does not log, and its constructor is protected
 * rather than private.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

public class SigmobSplashConfig extends NetworkConfig {

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private SigmobSplashConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean getDisableAutoHideAd() {
        return builder.disableAutoHideAd;
    }

    public static class Builder {
        protected Builder() {
        }

        private boolean disableAutoHideAd = false;

        public Builder setDisableAutoHideAd(boolean disableAutoHideAd) {
            this.disableAutoHideAd = disableAutoHideAd;
            return this;
        }

        public SigmobSplashConfig build() {
            return new SigmobSplashConfig(this);
        }

    }
}
