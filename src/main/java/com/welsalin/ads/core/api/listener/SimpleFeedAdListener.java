/*
 * Implements all five FeedAdListener callbacks as no-ops, so subclasses override only the ones
 * they need.
 */
package com.welsalin.ads.core.api.listener;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.feedlist.Feed;

/**
 * FeedAdListener with empty callbacks; override the ones needed.
 */
public class SimpleFeedAdListener implements FeedAdListener {

    @Override
    public void onAdLoaded() {
    }

    /**
     * The annotation allows a null feed, so an override must check it before use.
     */
    @Override
    public void onAdShown(@Nullable Feed feed) {
    }

    @Override
    public void onAdClicked(@Nullable Feed feed) {
    }

    @Override
    public void onAdClosed(@Nullable Feed feed) {
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
    }
}
