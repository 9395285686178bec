/*
 * Lifecycle callbacks for one ad unit, each keyed by unit id: load, failure, click, display,
 * close.
 */
package com.welsalin.ads.core.internal.listener;

import com.welsalin.ads.core.api.listener.AdError;

public interface AdEventListener {
  void onAdLoaded(String adUnitId);

  void onAdFailedToLoad(String adUnitId, AdError error);

  void onAdClicked(String adUnitId);

  void onAdShown(String adUnitId);

  void onAdClosed(String adUnitId);
}
