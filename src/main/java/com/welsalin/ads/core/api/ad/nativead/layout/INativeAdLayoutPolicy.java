/*
 * Picks the NativeAdLayout to use for a given ad line item.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import com.welsalin.ads.core.api.model.ILineItem;

public interface INativeAdLayoutPolicy {

    NativeAdLayout getNativeAdLayout(ILineItem lineItem);
}
