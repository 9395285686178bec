// Stand-in for the KuaiShou ad SDK's full-screen video settings.
package com.kwad.sdk.api;

/**
 * All builder settings are dropped in this stub.
 */
public class KsVideoPlayConfig {
    public static class Builder {
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public Builder skipThirtySecond(boolean skip) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
