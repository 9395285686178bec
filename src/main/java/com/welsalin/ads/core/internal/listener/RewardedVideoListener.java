/*
 * Extends the ad lifecycle callbacks with load and close events and two reward callbacks that
 * receive the full AdLineItem, with either a RewardItem or an int amount.
 */
package com.welsalin.ads.core.internal.listener;

import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;

public interface RewardedVideoListener extends AdEventListener {

  void onInterstitialLoaded(String adUnitId);

  void onInterstitialClosed(String adUnitId);

  void onRewardGranted(AdLineItem adUnitId, RewardedVideoAd.RewardItem reward);

  void onRewardEarned(AdLineItem adUnitId, int reward);
}
