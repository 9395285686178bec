/*
 * Holds a KuaiShou app-download listener for the custom native ad, set through a chained builder
 * setter. build passes the builder itself to the config, and getAppDownloadListener returns its
 * field, which may be null.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

public class KuaiShouCustomNativeConfig extends NetworkConfig {
    private static String TAG = "KuaiShouCustomNativeConfig";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    public KuaiShouAppDownloadListener getAppDownloadListener() {
        return builder.appDownloadListener;
    }

    private KuaiShouCustomNativeConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private KuaiShouAppDownloadListener appDownloadListener;

        protected Builder() {

        }

        /**
         * Unlike the GDT listener setter, this accepts null, which overwrites any earlier
         * listener.
         */
        public Builder setAppDownloadListener(KuaiShouAppDownloadListener listener) {
            appDownloadListener = listener;
            return this;
        }

        public KuaiShouCustomNativeConfig build() {
            return new KuaiShouCustomNativeConfig(this);
        }
    }

}
