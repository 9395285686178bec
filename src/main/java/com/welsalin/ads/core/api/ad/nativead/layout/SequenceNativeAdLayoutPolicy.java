/*
 * Layout policy that cycles through its layouts in the order they were added, one step per call,
 * ignoring the line item. The Builder skips null layouts, and a policy with none always returns
 * null.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.ArrayList;

public class SequenceNativeAdLayoutPolicy implements INativeAdLayoutPolicy {

    private final String tag = StringDecoder.decode("");

    public static Builder Builder() {
        return new Builder();
    }

    private ArrayList<NativeAdLayout> layouts;
    private int count;
    /**
     * Call counter that starts at 0 and only grows. It is reduced modulo count when used and is
     * shared by everyone calling this instance.
     */
    private int index;

    private SequenceNativeAdLayoutPolicy(Builder builder) {
        this.layouts = builder.layouts;
        this.count = layouts.size();
    }

    @Override
    public NativeAdLayout getNativeAdLayout(ILineItem lineItem) {
        if (count == 0) {
            return null;
        }

        // With three layouts, successive calls return entries 0, 1, 2, 0, 1 and so on.
        int i = index % count;
        LogUtil.d(tag, StringDecoder.decode("") + i);
        index += 1;
        return layouts.get(i);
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

        public SequenceNativeAdLayoutPolicy build() {
            return new SequenceNativeAdLayoutPolicy(this);
        }
    }
}
