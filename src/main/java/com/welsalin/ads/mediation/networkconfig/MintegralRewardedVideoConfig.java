/*
 * Gives Mintegral rewarded video ads a config type with no options of its own; the builder has no
 * fields, and build() only wraps it in a new instance.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

public class MintegralRewardedVideoConfig extends NetworkConfig {
    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private MintegralRewardedVideoConfig(Builder builder) {
        this.builder = builder;
    }


    public static class Builder {
        private Builder() {
        }

        public MintegralRewardedVideoConfig build() {
            return new MintegralRewardedVideoConfig(this);
        }
    }
}
