/*
 * Reports a header-bidding outcome for an ad unit: an error on failure, or the bidding response.
 */
package com.welsalin.ads.core.internal.listener;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;

public interface HeaderBiddingListener2 {
  void onHeaderBiddingFailed(String adUnitId, AdError error);

  void onHeaderBiddingLoaded(String adUnitId, HeaderBiddingResponse response);
}
