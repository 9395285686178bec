/*
 * Supplies a Mintegral video interstitial config that holds no settings: its builder has no
 * fields, so build() just returns a new instance.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

public class MintegralVideoInterstitialConfig extends NetworkConfig {
    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private MintegralVideoInterstitialConfig(Builder builder) {
        this.builder = builder;
    }


    public static class Builder {
        private Builder() {
        }

        public MintegralVideoInterstitialConfig build() {
            return new MintegralVideoInterstitialConfig(this);
        }
    }
}
