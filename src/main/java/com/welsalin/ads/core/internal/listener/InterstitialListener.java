/*
 * Adds interstitial load and close callbacks to the shared ad lifecycle callbacks.
 */
package com.welsalin.ads.core.internal.listener;

public interface InterstitialListener extends AdEventListener {
  void onInterstitialLoaded(String adUnitId);

  void onInterstitialClosed(String adUnitId);
}
