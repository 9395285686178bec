package com.welsalin.ads.core.api.requestfilter;

import com.welsalin.ads.core.api.model.ILineItem;

/**
 * Set by the app (globally or per ad) to choose which line items of an ad unit may load:
 * those it does not accept are dropped from the waterfall.
 */
public interface LineItemFilter {

    boolean accept(ILineItem lineItem);
}
