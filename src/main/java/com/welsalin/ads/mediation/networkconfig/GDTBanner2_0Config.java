/*
 * Package-private config for the GDT banner 2.0 ad that carries no settings: its builder has no
 * setters, so build always yields an instance with nothing to read back.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

class GDTBanner2_0Config extends NetworkConfig {
    private static String TAG = "GDTBanner2_0Config";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private GDTBanner2_0Config(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {

        protected Builder() {
        }

        public GDTBanner2_0Config build() {
            return new GDTBanner2_0Config(this);
        }
    }

}
