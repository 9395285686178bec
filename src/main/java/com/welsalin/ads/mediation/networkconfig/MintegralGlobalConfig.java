/*
 * Carries one network-wide Mintegral setting, the CCPA status flag. It is built with a builder
 * that the config reads through on each call.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

public class MintegralGlobalConfig extends NetworkConfig {

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private MintegralGlobalConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean getCCPAStatus() {
        return builder.ccpaStatus;
    }

    public static class Builder {
        private boolean ccpaStatus;

        private Builder() {
        }

        /**
         * Returns nothing, so it cannot be chained; call it on a builder kept in a variable.
         */
        public void setCCPAStatus(boolean ccpaStatus) {
            this.ccpaStatus = ccpaStatus;
        }

        public MintegralGlobalConfig build() {
            return new MintegralGlobalConfig(this);
        }
    }
}
