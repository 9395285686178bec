package com.obtador.ads.core.result;

import android.content.Context;

import com.obtador.ads.data.bid.model.BidInfo;

/**
 * Resolves where a click leads: the deep link first, the landing page as the fallback.
 */
public final class AdResultParser {

    public static AdResult parse(Context context, BidInfo bidInfo) {
        if (bidInfo == null) {
            return null;
        }
        AdResult result = new AdResult();
        result.primaryUrl = bidInfo.deepLink == null ? null : bidInfo.deepLink.url;
        result.fallbackUrl = bidInfo.clickUrl;
        return result;
    }
}
