package com.welsalin.ads.core.api.listener;

/**
 * Ad callbacks of the first API: loaded, shown, clicked, closed, failed to load.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(AdError adError);
}
