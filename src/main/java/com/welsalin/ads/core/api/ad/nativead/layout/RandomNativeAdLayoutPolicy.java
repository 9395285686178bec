/*
 * Layout policy that returns one of a fixed list of layouts, chosen at random on each call,
 * ignoring the line item. The Builder skips null layouts, and with none added every call returns
 * null.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public class RandomNativeAdLayoutPolicy implements INativeAdLayoutPolicy {

    private final String tag = StringDecoder.decode("");

    public static Builder Builder() {
        return new Builder();
    }

    private ArrayList<NativeAdLayout> layouts;
    /**
     * Taken from the list size at construction and never updated; it is the bound for the random
     * index.
     */
    private int count;

    private RandomNativeAdLayoutPolicy(Builder builder) {
        this.layouts = builder.layouts;
        this.count = layouts.size();
    }

    @Override
    public NativeAdLayout getNativeAdLayout(ILineItem lineItem) {
        if (count == 0) {
            return null;
        }

        // nextInt(count) yields 0 to count-1, so with three layouts each comes back with equal
        // chance; the chosen index is logged under tag.
        Random random = new Random();
        int index = random.nextInt(count);
        LogUtil.d(tag, StringDecoder.decode("") + index);
        return layouts.get(index);
    }

    public static class Builder {
        private ArrayList<NativeAdLayout> layouts;

        private Builder() {
            this.layouts = new ArrayList<>();
        }

        public Builder add(NativeAdLayout adLayout) {
            if (adLayout != null) {
                this.layouts.add(adLayout);
            }
            return this;
        }

        public RandomNativeAdLayoutPolicy build() {
            return new RandomNativeAdLayoutPolicy(this);
        }
    }
}
