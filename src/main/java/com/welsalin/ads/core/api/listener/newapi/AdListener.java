/*
 * A concrete BaseAdListener whose five callbacks are all empty, so subclasses such as
 * SplashAdListener extend it and override only what they handle.
 */
package com.welsalin.ads.core.api.listener.newapi;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.newapi.base.BaseAdListener;
import com.welsalin.ads.core.api.model.ILineItem;

/**
 * Ad listener with empty callbacks; override the ones needed.
 */
public class AdListener implements BaseAdListener {

    @Override
    public void onAdLoaded(ILineItem adBean) {
    }

    /**
     * A failure carries an AdError instead of a line item.
     */
    @Override
    public void onAdFailedToLoad(AdError error) {
    }

    @Override
    public void onAdShown(ILineItem adBean) {
    }

    @Override
    public void onAdClicked(ILineItem adBean) {
    }

    @Override
    public void onAdClosed(ILineItem adBean) {
    }
}
