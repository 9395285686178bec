package com.welsalin.ads.core.api.listener.newapi.base;

import com.welsalin.ads.core.api.model.ILineItem;

/**
 * Splash callbacks: the ad callbacks plus the user skipping the splash.
 */
public interface BaseSplashAdListener extends BaseAdListener {

    void onAdSkipped(ILineItem adBean);
}
