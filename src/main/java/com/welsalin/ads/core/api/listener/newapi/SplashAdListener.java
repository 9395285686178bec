package com.welsalin.ads.core.api.listener.newapi;

import com.welsalin.ads.core.api.listener.newapi.base.BaseSplashAdListener;
import com.welsalin.ads.core.api.model.ILineItem;

/**
 * Splash ad listener with empty callbacks; override the ones needed.
 */
public class SplashAdListener extends AdListener implements BaseSplashAdListener {

    @Override
    public void onAdSkipped(ILineItem adBean) {
    }
}
