/*
 * Chooses a NativeAdLayout by feed type. There is one slot each for large image, small image,
 * vertical small image, group image and video, plus a default slot. Each slot holds either a fixed
 * layout or an INativeAdLayoutPolicy that picks one per line item. getLayout resolves the slot for
 * the given FeedType and falls back to the default slot when that yields null.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.model.ILineItem;

public class MultiStyleNativeAdLayout {
    /**
     * Holds the builder itself rather than copies of its fields, so setter calls on that Builder
     * after build still change what getLayout returns.
     */
    private Builder builder;

    public static Builder Builder() {
        return new Builder();
    }

    private MultiStyleNativeAdLayout(Builder builder) {
        this.builder = builder;
    }

    /**
     * A null feedType throws NullPointerException at the switch. FeedType constants not listed
     * leave adLayout null and go straight to the default slot.
     */
    public NativeAdLayout getLayout(FeedType feedType, ILineItem lineItem) {
        NativeAdLayout adLayout = null;
        switch (feedType) {
            case LARGE_IMAGE:
                adLayout = selectLayout(lineItem, builder.largeImageLayout, builder.largeImagePolicy);
                break;
            case SMALL_IMAGE:
                adLayout = selectLayout(lineItem, builder.smallImageLayout, builder.smallImagePolicy);
                break;
            case SMALL_IMAGE_VERTICAL:
                adLayout = selectLayout(lineItem, builder.verticalImageLayout, builder.verticalImagePolicy);
                break;
            case GROUP_IMAGE:
                adLayout = selectLayout(lineItem, builder.groupImageLayout, builder.groupImagePolicy);
                break;
            case VIDEO:
                adLayout = selectLayout(lineItem, builder.videoLayout, builder.videoPolicy);
                break;
        }

        // Reached when the slot had neither layout nor policy, or its policy returned null.
        // Example: with setDefaultLayout(d) and a video policy that returns null, a VIDEO request
        // gets d. If the default slot is empty too, the result is null.
        if (adLayout == null) {
            adLayout = selectLayout(lineItem, builder.defaultLayout, builder.defaultPolicy);
        }
        return adLayout;
    }

    /**
     * A fixed layout wins over a policy, and only the policy sees the line item. In practice at
     * most one of the two is non-null, because each Builder setter clears the other.
     */
    private NativeAdLayout selectLayout(ILineItem lineItem, NativeAdLayout adLayout, INativeAdLayoutPolicy policy) {
        if (adLayout != null) {
            return adLayout;
        } else if (policy != null) {
            return policy.getNativeAdLayout(lineItem);
        } else {
            return null;
        }
    }

    /**
     * Each slot pairs a layout field with a policy field; the setters below keep at most one of
     * each pair set.
     */
    public static class Builder {
        private NativeAdLayout defaultLayout;
        private NativeAdLayout largeImageLayout;
        private NativeAdLayout smallImageLayout;
        private NativeAdLayout verticalImageLayout;
        private NativeAdLayout groupImageLayout;
        private NativeAdLayout videoLayout;

        private INativeAdLayoutPolicy defaultPolicy;
        private INativeAdLayoutPolicy largeImagePolicy;
        private INativeAdLayoutPolicy smallImagePolicy;
        private INativeAdLayoutPolicy verticalImagePolicy;
        private INativeAdLayoutPolicy groupImagePolicy;
        private INativeAdLayoutPolicy videoPolicy;

        private Builder() {
        }

        /**
         * The last setter called for a slot wins: setting a layout drops any policy, and the
         * reverse. Passing null empties the slot, so getLayout falls back to the default, or
         * returns null for the default slot itself.
         */
        public Builder setDefaultLayout(NativeAdLayout adLayout) {
            this.defaultLayout = adLayout;
            this.defaultPolicy = null;
            return this;
        }

        public Builder setDefaultLayout(INativeAdLayoutPolicy policy) {
            this.defaultLayout = null;
            this.defaultPolicy = policy;
            return this;
        }

        public Builder setLargeImageLayout(NativeAdLayout adLayout) {
            this.largeImageLayout = adLayout;
            this.largeImagePolicy = null;
            return this;
        }

        public Builder setLargeImageLayout(INativeAdLayoutPolicy policy) {
            this.largeImageLayout = null;
            this.largeImagePolicy = policy;
            return this;
        }

        public Builder setSmallImageLayout(NativeAdLayout adLayout) {
            this.smallImageLayout = adLayout;
            this.smallImagePolicy = null;
            return this;
        }

        public Builder setSmallImageLayout(INativeAdLayoutPolicy policy) {
            this.smallImageLayout = null;
            this.smallImagePolicy = policy;
            return this;
        }

        public Builder setVerticalImageLayout(NativeAdLayout adLayout) {
            this.verticalImageLayout = adLayout;
            this.verticalImagePolicy = null;
            return this;
        }

        public Builder setVerticalImageLayout(INativeAdLayoutPolicy policy) {
            this.verticalImageLayout = null;
            this.verticalImagePolicy = policy;
            return this;
        }

        public Builder setGroupImageLayout(NativeAdLayout adLayout) {
            this.groupImageLayout = adLayout;
            this.groupImagePolicy = null;
            return this;
        }

        public Builder setGroupImageLayout(INativeAdLayoutPolicy policy) {
            this.groupImageLayout = null;
            this.groupImagePolicy = policy;
            return this;
        }

        public Builder setVideoLayout(NativeAdLayout adLayout) {
            this.videoLayout = adLayout;
            this.videoPolicy = null;
            return this;
        }

        public Builder setVideoLayout(INativeAdLayoutPolicy policy) {
            this.videoLayout = null;
            this.videoPolicy = policy;
            return this;
        }

        public MultiStyleNativeAdLayout build() {
            return new MultiStyleNativeAdLayout(this);
        }
    }
}
