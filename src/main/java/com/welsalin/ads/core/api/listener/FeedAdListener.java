package com.welsalin.ads.core.api.listener;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.feedlist.Feed;

/**
 * Feed list callbacks of the first API; shown, clicked and closed name the feed concerned.
 */
public interface FeedAdListener {

    void onAdLoaded();

    void onAdShown(@Nullable Feed feed);

    void onAdClicked(@Nullable Feed feed);

    void onAdClosed(@Nullable Feed feed);

    void onAdFailedToLoad(AdError adError);
}
