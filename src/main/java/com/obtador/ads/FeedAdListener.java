/*
 * Receives the result of a feed load: the whole list of native ads at once, or the error.
 */
package com.obtador.ads;

import com.obtador.ads.core.NativeAds;

import java.util.List;

public interface FeedAdListener {
    void onAdLoaded(List<NativeAds.NativeAdData> adDataList);

    void onAdFailedToLoad(NathAdError error);
}
