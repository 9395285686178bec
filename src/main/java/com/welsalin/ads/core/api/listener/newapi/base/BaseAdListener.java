package com.welsalin.ads.core.api.listener.newapi.base;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;

/**
 * Ad callbacks; each names the line item that served the ad.
 */
public interface BaseAdListener {

    void onAdLoaded(ILineItem adBean);

    void onAdFailedToLoad(AdError error);

    void onAdShown(ILineItem adBean);

    void onAdClicked(ILineItem adBean);

    void onAdClosed(ILineItem adBean);
}
