/*
 * Wraps an ILineItem and forwards almost every ILineItem call to it, while the secondary line item
 * is held separately and can be swapped without touching the wrapped item. The wrapper keeps a
 * reference to its Builder rather than copying its fields, so setters called on the builder after
 * build still change what the wrapper returns. Extra data is not stored: getExtraData always
 * returns null, and setExtraData does nothing.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;

import java.util.Map;

public class LineItemWrapper implements ILineItem {

    private final String tag = StringDecoder.decode("");
    /**
     * Shared with the builder that created this wrapper; lineItem and secondaryItem are read from
     * it on every call.
     */
    private Builder builder;

    private LineItemWrapper(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String getNetworkSdkVersion() {
        return builder.lineItem.getNetworkSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return builder.lineItem.getMediationVersion();
    }

    @Override
    public String getId() {
        return builder.lineItem.getId();
    }

    @Override
    public String getName() {
        return builder.lineItem.getName();
    }

    @Override
    public AdType getAdType() {
        return builder.lineItem.getAdType();
    }

    @Override
    public Network getNetwork() {
        return builder.lineItem.getNetwork();
    }

    @Override
    public int getPriority() {
        return builder.lineItem.getPriority();
    }

    @Override
    public float getEcpm() {
        return builder.lineItem.getEcpm();
    }

    @Override
    public int getRequestTimeOut() {
        return builder.lineItem.getRequestTimeOut();
    }

    @Override
    public boolean isHeaderBidding() {
        return builder.lineItem.isHeaderBidding();
    }

    @Override
    public int getHeaderBiddingTimeOut() {
        return builder.lineItem.getHeaderBiddingTimeOut();
    }

    @Override
    public Map<String, String> getServerExtras() {
        return builder.lineItem.getServerExtras();
    }

    @Override
    public String getNetworkAdUnitId() {
        return builder.lineItem.getNetworkAdUnitId();
    }

    @Override
    public IAdUnit getAdUnit() {
        return builder.lineItem.getAdUnit();
    }

    /**
     * Comes from the builder, not from the wrapped line item, so the two can hold different
     * secondary items.
     */
    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return builder.secondaryItem;
    }

    @Override
    public void setSecondaryLineItem(SecondaryLineItem item) {
        builder.secondaryItem = item;
    }

    /**
     * Changes the wrapped item's eCPM directly, so every other holder of that item sees the new
     * value.
     */
    @Override
    public void updateEcpm(float newEcpm) {
        builder.lineItem.updateEcpm(newEcpm);
    }

    @Override
    public void enableEventTrack(boolean enable) {
        builder.lineItem.enableEventTrack(enable);
    }

    @Override
    public BannerAdSize getBannerAdSize() {
        return builder.lineItem.getBannerAdSize();
    }

    @Override
    public int getBannerRefreshInterval() {
        return builder.lineItem.getBannerRefreshInterval();
    }

    @Override
    public String getRWVVID() {
        return builder.lineItem.getRWVVID();
    }

    @Override
    public String getTId() {
        return builder.lineItem.getTId();
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public void setExtraData(String data) {

    }

    public static class Builder {

        private ILineItem lineItem;
        private SecondaryLineItem secondaryItem;

        /**
         * A null item is replaced by AdLineItem.createDefault(); if this setter is never called,
         * lineItem stays null and the forwarding getters throw NullPointerException.
         */
        public Builder setLineItem(ILineItem item) {
            lineItem = item == null ? AdLineItem.createDefault() : item;
            return this;
        }

        public Builder setSecondaryLineItem2(SecondaryLineItem item) {
            secondaryItem = item;
            return this;
        }

        /**
         * Hands the builder itself to the wrapper, so wrappers built twice from one builder share
         * the same state.
         */
        public LineItemWrapper build() {
            return new LineItemWrapper(this);
        }
    }
}
