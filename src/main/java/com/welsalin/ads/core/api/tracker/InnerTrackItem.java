/*
 * Mutable record of one line-item tracking event. The constructor is private, so instances come
 * from create(); chained setters then fill the public fields and each returns this. No setter
 * validates its input. The fields stay public, so code can also write them directly and skip the
 * setters.
 */
package com.welsalin.ads.core.api.tracker;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;

public class InnerTrackItem {

    public ILineItem mLineItem;
    public String mSceneId;
    public String mLineItemRequestId;
    public String mAdUnitRequestId;
    public long mDuration;
    public AdError mAdError;
    /**
     * Defaults to 0 when setFeedCount is never called.
     */
    public int mFeedCount = 0;
    /**
     * Starts at -1 rather than 0, so an index that was never set differs from a real index of 0.
     */
    public int mFeedIndex = -1;
    public AdContentInfo mAdContentInfo;
    public SecondaryLineItem mSecondaryLineItem;

    /**
     * Kept private so that create() is the single way to obtain an instance.
     */
    private InnerTrackItem() {

    }

    public static InnerTrackItem create() {
        return new InnerTrackItem();
    }

    public InnerTrackItem setLineItem(ILineItem lineItem) {
        this.mLineItem = lineItem;
        return this;
    }

    public InnerTrackItem setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.mSecondaryLineItem = secondaryLineItem;
        return this;
    }

    public InnerTrackItem setLineItemRequestId(String lineItemRequestId) {
        this.mLineItemRequestId = lineItemRequestId;
        return this;
    }

    public InnerTrackItem setSceneId(String sceneId) {
        this.mSceneId = sceneId;
        return this;
    }

    public InnerTrackItem setAdUnitRequestId(String adUnitRequestId) {
        this.mAdUnitRequestId = adUnitRequestId;
        return this;
    }

    public InnerTrackItem setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    /**
     * Stores null as given, so mAdError is null both when no error was set and when null was
     * passed.
     */
    public InnerTrackItem setAdError(AdError adError) {
        this.mAdError = adError;
        return this;
    }

    public InnerTrackItem setFeedCount(int feedCount) {
        mFeedCount = feedCount;
        return this;
    }

    public InnerTrackItem setFeedIndex(int feedIndex) {
        mFeedIndex = feedIndex;
        return this;
    }

    public InnerTrackItem setAdContentInfo(AdContentInfo adContentInfo) {
        mAdContentInfo = adContentInfo;
        return this;
    }
}
