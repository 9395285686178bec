/*
 * Full-screen video config with only the inherited app-download settings; Builder() creates the
 * Builder, setAppDownloadListener is overridden to keep chaining on this type, and build() passes
 * the Builder to the base constructor.
 */
package com.welsalin.ads.mediation.networkconfig;

@SuppressWarnings("unused")
public class TikTokFullScreenVideoConfig extends TikTokAppDownloadConfig{

    private TikTokFullScreenVideoConfig(Builder builder) {
        super(builder);
    }

    public static Builder Builder() {
        TAG = "TikTokFullScreenVideoConfig";
        return new Builder();
    }


    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {}

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        @Override
        public TikTokFullScreenVideoConfig build() {
            return new TikTokFullScreenVideoConfig(this);
        }
    }
}
