package com.welsalin.ads.core.api.listener;

/**
 * Interstitial callbacks: the ad callbacks plus the video start and end of video interstitials.
 */
public interface InterstitialAdListener extends AdListener {

    void onVideoStarted();

    void onVideoCompleted();
}
