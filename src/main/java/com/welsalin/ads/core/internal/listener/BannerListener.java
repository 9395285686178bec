/*
 * Adds a banner-specific click callback to the ad lifecycle callbacks.
 */
package com.welsalin.ads.core.internal.listener;

public interface BannerListener extends AdEventListener {
  void onBannerClicked(String adUnitId);
}
