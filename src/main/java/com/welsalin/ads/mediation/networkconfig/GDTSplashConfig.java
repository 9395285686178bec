/*
 * Carries the Activity class to open after the GDT splash ad. build wraps the builder, and
 * getNextActivity reads the field from it, returning null if it was never set.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

public class GDTSplashConfig extends NetworkConfig {
    private static String TAG = "GDTSplashConfig";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private GDTSplashConfig(Builder builder) {
        this.builder = builder;
    }

    public Class<?> getNextActivity() {
        return builder.nextActivity;
    }

    public static class Builder {

        protected Builder() {
        }

        /**
         * Returns void, so unlike the other builders here it cannot be chained; build must be
         * called on the builder separately.
         */
        public void setNextActivity(Class<?> nextActivity) {
            this.nextActivity = nextActivity;
        }
        private Class<?> nextActivity;

        public GDTSplashConfig build() {
            return new GDTSplashConfig(this);
        }
    }

}
