/*
 * Normal banner config holding only the inherited app-download settings: Builder() returns a
 * privately constructed Builder, its listener setter returns the subtype for chaining, and build()
 * passes the Builder to the base class and keeps a reference to it.
 */
package com.welsalin.ads.mediation.networkconfig;

public class TikTokNormalBannerConfig extends TikTokAppDownloadConfig {
    private Builder builder;

    private TikTokNormalBannerConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public static Builder Builder() {
        TAG = "TikTokNormalBannerConfig";
        return new Builder();
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        @Override
        public TikTokNormalBannerConfig build() {
            return new TikTokNormalBannerConfig(this);
        }
    }
}
