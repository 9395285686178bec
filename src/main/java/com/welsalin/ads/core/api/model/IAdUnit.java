package com.welsalin.ads.core.api.model;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.segment.Segment;

import java.util.List;

/**
 * An ad unit as the config server describes it: its format, load mode and line items.
 */
public interface IAdUnit {

    String getName();

    String getId();

    AdType getAdType();

    LoadMode getLoadMode();

    @Nullable
    Segment getSegment();

    List<ILineItem> getLineItemList();

    int getBannerRefreshInterval();

    BannerAdSize getBannerAdSize();

    RewardedVideoAd.RewardItem getRewardItem();

    boolean isEnabled();

    String getRequestId();

    int getDisplayType();

    /**
     * @return the interaction type ids (separated) whose ads this unit skips.
     */
    String getSkipInteractionTypes();
}
