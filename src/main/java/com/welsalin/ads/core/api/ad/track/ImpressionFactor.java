package com.welsalin.ads.core.api.ad.track;

/**
 * What an impression needs: the least visible pixels, the least visible percentage and the
 * least time in view (ms).
 */
public interface ImpressionFactor {

    Integer getMinVisiblePx();

    int getMinPercentageViewed();

    int getMinTimeViewed();
}
