/*
 * Implements all five AdListener callbacks as no-ops, so an app overrides only the ones it
 * handles, such as load failure.
 */
package com.welsalin.ads.core.api.listener;

/**
 * AdListener with empty callbacks; override the ones needed.
 */
public class SimpleAdListener implements AdListener {

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
    }
}
