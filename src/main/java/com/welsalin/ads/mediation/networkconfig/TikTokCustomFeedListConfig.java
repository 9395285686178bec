/*
 * Provides the feed-list variant of the TikTok app download config, adding no settings of its own.
 */
package com.welsalin.ads.mediation.networkconfig;

public class TikTokCustomFeedListConfig extends TikTokAppDownloadConfig {
    public static Builder Builder() {
        // Sets the shared static tag before creating the builder; the tag stays until another
        // subclass factory replaces it.
        TAG = "TikTokCustomFeedListConfig";
        return new Builder();
    }

    private TikTokCustomFeedListConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener appDownloadListener) {
            super.setAppDownloadListener(appDownloadListener);
            return this;
        }

        @Override
        public TikTokCustomFeedListConfig build() {
            return new TikTokCustomFeedListConfig(this);
        }
    }
}
