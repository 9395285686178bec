package com.welsalin.ads.core.api.ad.splash;

/**
 * UnitySplashActivity held in landscape orientation (set in the manifest).
 */
public class UnitySplashLandscapeActivity extends UnitySplashActivity {
}
