package com.welsalin.ads.core.api.listener.newapi.base;

import com.welsalin.ads.core.api.model.ILineItem;

/**
 * Interstitial callbacks: the ad callbacks plus the video start and end of video interstitials.
 */
public interface BaseInterstitialAdListener extends BaseAdListener {

    void onVideoStarted(ILineItem adBean);

    void onVideoCompleted(ILineItem adBean);
}
