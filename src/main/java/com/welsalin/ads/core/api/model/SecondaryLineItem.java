/*
 * Describes a secondary line item: its network, ad unit id, eCPM, bidding flag and two ids. It is
 * created with newBuilder(), chained setters and build(). Fields that are never set stay null, 0
 * or false. All values live in the builder, which the item keeps and exposes, so later builder
 * calls change the item.
 */
package com.welsalin.ads.core.api.model;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;

public class SecondaryLineItem {

    /**
     * Holds all the item's state; every getter reads straight from it.
     */
    private Builder builder;

    private SecondaryLineItem(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the live builder, so setters called on it change this item's values.
     */
    public Builder getBuilder() {
        return this.builder;
    }

    public Network getNetwork() {
        return builder.network;
    }

    public String getAdUnitId() {
        return builder.adUnitId;
    }

    public double geteCPM() {
        return builder.eCPM;
    }

    public boolean isBidding() {
        return builder.bidding;
    }

    public String getRwvvId() {
        return builder.rwvvId;
    }

    public String getTid() {
        return builder.tid;
    }

    @NonNull
    @Override
    public String toString() {
        // Joins decoded labels with each value; an unset network or id prints as "null".
        return StringDecoder.decode("") + getNetwork()
                + StringDecoder.decode("")+getAdUnitId()
                + StringDecoder.decode("")+ geteCPM()
                + StringDecoder.decode("")+ isBidding()
                + StringDecoder.decode("")+ getRwvvId()
                + StringDecoder.decode("")+ getTid()
                + "";
    }

    public static class Builder {
        private Network network;
        private String adUnitId;
        private double eCPM;
        private boolean bidding;
        private String rwvvId;
        private String tid;

        private Builder() {
        }

        public Builder setNetwork(Network network) {
            this.network = network;
            return this;
        }
        public Builder setAdUnitId(String networkAdUnitId) {
            this.adUnitId = networkAdUnitId;
            return this;
        }
        public Builder seteCPM(double eCPM) {
            this.eCPM = eCPM;
            return this;
        }
        public Builder setIsBidding(boolean bidding) {
            this.bidding = bidding;
            return this;
        }
        public Builder setRwvvId(String rwvvId) {
            this.rwvvId = rwvvId;
            return this;
        }
        public Builder setTid(String tid) {
            this.tid = tid;
            return this;
        }

        /**
         * Each call wraps the same builder, so items built from one builder share and follow its
         * values.
         */
        public SecondaryLineItem build() {
            return new SecondaryLineItem(this);
        }
    }
}
