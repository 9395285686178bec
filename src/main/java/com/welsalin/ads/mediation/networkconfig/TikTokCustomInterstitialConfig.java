/*
 * Provides the interstitial variant of the TikTok app download config, with no extra settings.
 */
package com.welsalin.ads.mediation.networkconfig;

public class TikTokCustomInterstitialConfig extends TikTokAppDownloadConfig {

    /**
     * Replaces the shared tag used in the logs of all TikTok config builders.
     */
    public static Builder Builder() {
        TAG = "TikTokCustomInterstitialConfig";
        return new Builder();
    }

    private TikTokCustomInterstitialConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        /**
         * Made public here and returns the subclass builder, so a chain can still end in this
         * type's build().
         */
        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener appDownloadListener) {
            super.setAppDownloadListener(appDownloadListener);
            return this;
        }

        @Override
        public TikTokCustomInterstitialConfig build() {
            return new TikTokCustomInterstitialConfig(this);
        }
    }
}
