/*
 * Value holder for ad content event data: callers fill a Builder through chained setters, and
 * build wraps that builder in AdContentInfo2, whose getters read straight from it. Because the
 * object keeps a reference to the builder rather than copying its fields, setters called on the
 * same builder after build change what the built object returns, and every object built from one
 * builder shares the same state.
 */
package com.welsalin.ads.core.internal.events;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

public class AdContentInfo2 {
    private Builder builder;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The builder passed in must be non-null, since every getter dereferences it; newBuilder plus
     * build is the usual path to this constructor.
     */
    public AdContentInfo2(Builder builder) {
        this.builder = builder;
    }

    public AdUnitConfig getAdConfig() {
        return builder.adConfig;
    }

    public int getIndex() {
        return builder.index;
    }

    public int getCount() {
        return builder.count;
    }

    public AdError getError() {
        return builder.error;
    }

    public long getElapsedTime() {
        return builder.elapsedTime;
    }

    public int getPosition() {
        return builder.position;
    }

    public int getSlot() {
        return builder.slot;
    }

    public String getId() {
        return builder.id;
    }

    public AdLineItem getAdContent() {
        return builder.adContent;
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return builder.secondaryLineItem;
    }

    public String getName() {
        return builder.name;
    }

    /**
     * Its constructor is private, so newBuilder is the only way to obtain one.
     */
    public static class Builder {
        /**
         * Unset fields keep Java defaults, null for objects and 0 for numbers, except slot.
         */
        private AdUnitConfig adConfig;
        private int index;
        private int count;
        private AdError error;
        private long elapsedTime;
        private int position;
        /**
         * Slot defaults to -1 rather than 0, so getSlot returns -1 when no slot was set.
         */
        private int slot = -1;
        private String id;
        private AdLineItem adContent;
        private SecondaryLineItem secondaryLineItem;
        private String name;

        private Builder() {
        }

        public Builder setAdConfig(AdUnitConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setError(AdError error) {
            this.error = error;
            return this;
        }

        public Builder setElapsedTime(long elapsedTime) {
            this.elapsedTime = elapsedTime;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setSlot(int slot) {
            this.slot = slot;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setAdContent(AdLineItem adContent) {
            this.adContent = adContent;
            return this;
        }

        public Builder setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
            this.secondaryLineItem = secondaryLineItem;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Each call returns a new wrapper around this same builder, not a snapshot of its fields.
         */
        public AdContentInfo2 build() {
            return new AdContentInfo2(this);
        }
    }
}
