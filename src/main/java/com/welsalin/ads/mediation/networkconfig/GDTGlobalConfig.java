/*
 * GDT-wide config whose only setting is the app-download listener kept by GDTAppDownloadConfig.
 * Its factory sets the shared base TAG to this class name before returning a builder, and the
 * overridden setter only narrows the return type for chaining.
 */
package com.welsalin.ads.mediation.networkconfig;

public class GDTGlobalConfig extends GDTAppDownloadConfig {
    public static Builder Builder() {
        GDTAppDownloadConfig.TAG = "GDTGlobalConfig";
        return new Builder();
    }

    private GDTGlobalConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends GDTAppDownloadConfig.Builder {
        private Builder() {
        }

        @Override
        public Builder setAppDownloadListener(GDTAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        @Override
        public GDTGlobalConfig build() {
            return new GDTGlobalConfig(this);
        }
    }

}
