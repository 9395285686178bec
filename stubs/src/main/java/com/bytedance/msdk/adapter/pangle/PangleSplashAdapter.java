// Stand-in for the Mobrain mediation SDK's Pangle splash adapter: PangleSplashAd is the served ad
// and holds the Toutiao splash ad.
package com.bytedance.msdk.adapter.pangle;

import com.bytedance.msdk.base.TTBaseAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class PangleSplashAdapter {
    public static class PangleSplashAd extends TTBaseAd {
        private final TTSplashAd splashAd;

        public PangleSplashAd(TTSplashAd splashAd) {
            super(null);
            this.splashAd = splashAd;
        }
    }
}
