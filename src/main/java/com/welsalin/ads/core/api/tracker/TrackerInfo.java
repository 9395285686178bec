/*
 * Holds a read-only snapshot of one ad tracking event, built by the package-level create from an
 * InnerTrackItem because the constructor is private. create copies the raw line item and a
 * LineItemWrapper that joins it with the secondary line item, plus request ids, content info,
 * duration and scene id. It also fills the deprecated flat fields from the line item's ad unit, ad
 * type, network and ecpm. Only a few fields have public setters, so most state is fixed once
 * create returns, and toString joins the old and new fields into one log string.
 */
package com.welsalin.ads.core.api.tracker;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.LineItemWrapper;

public class TrackerInfo {
    /**
     * The raw AdLineItem as received; only toString reads it, to get the type name.
     */
    private ILineItem lineItemModel;
    /**
     * A LineItemWrapper that joins the raw line item with the secondary line item; getLineItem and
     * getNetworkAdUnitId read from it.
     */
    private ILineItem lineItem;
    private SecondaryLineItem secondaryLineItem;
    private String lineItemRequestId;
    private String lineItemId;

    /**
     * Starts as an empty AdContentInfo, and create replaces it only with a non-null value, so
     * getAdContentInfo returns null only after setAdContentInfo(null).
     */
    private AdContentInfo adContentInfo = new AdContentInfo();
    private long duration;
    private String sceneId;

    /**
     * Defaults to an empty string, as networkAdUnitId does, so both stay non-null when create
     * finds no line item; adUnitName has no default and stays null.
     */
    @Deprecated
    private String adUnitId = ""; // 广告位的Id
    @Deprecated
    private String adUnitName; // 广告位的名称
    @Deprecated
    private int adType; // 广告形式
    @Deprecated
    private int networkId; // 平台Id
    @Deprecated
    private String networkAdUnitId = ""; // 平台广告单元Id（平台的广告位id）
    @Deprecated
    private float ecpm;

    public ILineItem getLineItem() {
        return lineItem;
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return secondaryLineItem;
    }

    public void setLineItemId(String lineItemId) {
        this.lineItemId = lineItemId;
    }

    public String getLineItemId() {
        return lineItemId;
    }

    public void setLineItemRequestId(String lineItemRequestId) {
        this.lineItemRequestId = lineItemRequestId;
    }

    public String getLineItemRequestId() {
        return lineItemRequestId;
    }

    public void setAdContentInfo(AdContentInfo adContentInfo) {
        this.adContentInfo = adContentInfo;
    }

    public AdContentInfo getAdContentInfo() {
        return adContentInfo;
    }

    public long getDuration() {
        return duration;
    }

    public String getSceneId() {
        return sceneId;
    }

    @Deprecated
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Deprecated
    public String getAdUnitId() {
        return adUnitId;
    }

    @Deprecated
    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    @Deprecated
    public String getAdUnitName() {
        return adUnitName;
    }

    @Deprecated
    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Deprecated
    public int getAdType() {
        return adType;
    }

    @Deprecated
    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    @Deprecated
    public int getNetworkId() {
        return networkId;
    }

    @Deprecated
    public void setECPM(float eCPM) {
        this.ecpm = eCPM;
    }

    @Deprecated
    public float geteCPM() {
        return ecpm;
    }

    @Deprecated
    public String getLineitemAdUnitId() {
        return networkAdUnitId;
    }

    @Deprecated
    public void setNetworkAdUnitId(String networkAdUnitId) {
        this.networkAdUnitId = networkAdUnitId;
    }

    /**
     * Reads from the wrapped line item, not from the field written by setNetworkAdUnitId;
     * getLineitemAdUnitId returns that field instead.
     */
    @Deprecated
    public String getNetworkAdUnitId() {
        return lineItem.getNetworkAdUnitId();
    }

    @NonNull
    @Override
    public String toString() {
        // lineItemModel is cast to AdLineItem only when it is set, so the type-name part prints
        // null for an event without a line item.
        return StringDecoder.decode("") +
                adUnitName +
                StringDecoder.decode("") +
                adUnitId +
                StringDecoder.decode("") +
                adType +
                StringDecoder.decode("") +
                networkId +
                StringDecoder.decode("") + networkAdUnitId +
                StringDecoder.decode("") + ecpm +
                StringDecoder.decode("") + (lineItemModel != null ? ((AdLineItem) lineItemModel).getTypeName() : null) +
                StringDecoder.decode("") + secondaryLineItem +
                StringDecoder.decode("") + lineItemRequestId +
                StringDecoder.decode("") + duration +
                StringDecoder.decode("") + sceneId;
    }

    /**
     * Private, so every instance comes from create.
     */
    private TrackerInfo() {
    }

    static TrackerInfo create(InnerTrackItem trackItem) {
        TrackerInfo trackerInfo = new TrackerInfo();

        try {
            // The cast and every getter below run inside the try. For example, if getAdUnit()
            // returns null, networkAdUnitId is already set, but adUnitId and every later field,
            // including secondaryLineItem, adContentInfo, duration and sceneId, keep their
            // defaults, and the partly filled object is still returned.
            AdLineItem lineItem = (AdLineItem) trackItem.mLineItem;
            if (lineItem != null) {
                trackerInfo.lineItemModel = lineItem;
                trackerInfo.lineItem = LineItemWrapper.newBuilder().setLineItem(trackItem.mLineItem).setSecondaryLineItem2(trackItem.mSecondaryLineItem).build();
                trackerInfo.lineItemId = lineItem.getLineItemId();
                trackerInfo.lineItemRequestId = trackItem.mLineItemRequestId;

                trackerInfo.networkAdUnitId = lineItem.getNetworkAdUnitId();
                trackerInfo.adUnitId = lineItem.getAdUnit().getId();
                trackerInfo.adUnitName = lineItem.getAdUnit().getName();
                trackerInfo.adType = lineItem.getAdType().getType();
                trackerInfo.networkId = lineItem.getNetwork().getNetworkId();
                trackerInfo.ecpm = lineItem.getEcpm();
            }
            // Copied even when there is no primary line item, so secondary data survives a null
            // primary.
            trackerInfo.secondaryLineItem = trackItem.mSecondaryLineItem;

            // This guard keeps the non-null default AdContentInfo when the track item carries
            // none.
            if (trackItem.mAdContentInfo != null) {
                trackerInfo.adContentInfo = trackItem.mAdContentInfo;
            }
            trackerInfo.duration = trackItem.mDuration;
            trackerInfo.sceneId = trackItem.mSceneId;
        } catch (Exception | Error error) {
            error.printStackTrace();
        }

        return trackerInfo;
    }

    @Deprecated
    public static String getNetworkAdUnitId(ILineItem format) {
        return format.getNetworkAdUnitId();
    }
}
