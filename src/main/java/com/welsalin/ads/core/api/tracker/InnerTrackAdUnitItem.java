/*
 * Mutable carrier of one ad unit's tracking data, with public fields and setters that return this
 * so calls can be chained. AdUnitInfo.fromTrackItem reads mAdUnit, mSecondaryLineItem and
 * mAdContentInfo from it. No setter checks its argument, so nulls are stored as given.
 */
package com.welsalin.ads.core.api.tracker;

import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

public class InnerTrackAdUnitItem {
    /**
     * If this stays null, fromTrackItem still copies the secondary line item and content info but
     * leaves the id, name and type at their defaults.
     */
    public AdUnitConfig mAdUnit;
    public AdLineItem mLineItem;
    public SecondaryLineItem mSecondaryLineItem;
    public long mLoadSpentTime;
    public AdContentInfo mAdContentInfo;

    public InnerTrackAdUnitItem setAdUnit(AdUnitConfig adUnit) {
        mAdUnit = adUnit;
        return this;
    }

    public InnerTrackAdUnitItem setLineItem(AdLineItem lineItemConfig) {
        mLineItem = lineItemConfig;
        return this;
    }

    public InnerTrackAdUnitItem setSecondaryLineItem(SecondaryLineItem value) {
        mSecondaryLineItem = value;
        return this;
    }

    public InnerTrackAdUnitItem setLoadSpentTime(long loadSpentTime) {
        mLoadSpentTime = loadSpentTime;
        return this;
    }

    public InnerTrackAdUnitItem setAdContentInfo(AdContentInfo adContentInfo) {
        mAdContentInfo = adContentInfo;
        return this;
    }
}
