package com.welsalin.ads.mediation.gromore_fetcher;

/**
 * Tracking details fetched from a served Mobrain ad.
 */
public class TrackInfo {
    private final BaseAdInfo baseAdInfo;

    public TrackInfo(BaseAdInfo baseAdInfo) {
        this.baseAdInfo = baseAdInfo;
    }

    public BaseAdInfo getBaseAdInfo() {
        return baseAdInfo;
    }
}
