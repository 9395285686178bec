package com.welsalin.ads.core.api.listener;

/**
 * Splash callbacks: the ad callbacks plus the user skipping the splash.
 */
public interface SplashAdListener extends AdListener {

    void onAdSkipped();
}
