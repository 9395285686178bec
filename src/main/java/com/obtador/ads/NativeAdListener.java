/*
 * Told the native ad's data once loaded, or why loading failed.
 */
package com.obtador.ads;

import com.obtador.ads.core.NativeAds;

public interface NativeAdListener {
    void onAdLoaded(NativeAds.NativeAdData adData);

    void onAdFailedToLoad(NathAdError error);
}
