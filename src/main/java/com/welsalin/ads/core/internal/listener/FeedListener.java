/*
 * Standalone feed-ad callbacks keyed by ad unit id; besides plain load and failure, the feed load,
 * close and click events may pass a null Feed.
 */
package com.welsalin.ads.core.internal.listener;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;

public interface FeedListener {
  void onAdLoaded(String adUnitId);

  void onAdFailedToLoad(String adUnitId, AdError error);

  void onFeedLoaded(String adUnitId, @Nullable Feed feed);

  void onFeedClosed(String adUnitId, @Nullable Feed feed);

  void onFeedClicked(String adUnitId, @Nullable Feed feed);
}
