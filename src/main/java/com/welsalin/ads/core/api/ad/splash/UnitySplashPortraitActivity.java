package com.welsalin.ads.core.api.ad.splash;

/**
 * UnitySplashActivity held in portrait orientation (set in the manifest).
 */
public class UnitySplashPortraitActivity extends UnitySplashActivity {
}
