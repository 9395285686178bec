/*
 * Adapts the Nath ad SDK to WelsaLin mediation. It starts the SDK with the app ID and test mode
 * read from WelsaLinAds, chooses the placement ID for a line item, and turns Nath errors into
 * WelsaLin AdError values. Every member is static and the class holds no fields, so calls need no
 * particular order.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.NathAdError;
import com.obtador.ads.NathAds;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.Map;

public class NathHelper {


    /**
     * Does nothing when serviceSettings is null. Beyond that check its contents are unused, since
     * the app ID comes from WelsaLinAds.
     */
    public static void init(Context appContext, Map<String, String> serviceSettings) {
        if (serviceSettings != null) {
            // Test mode is set before NathAds.init is called. When WelsaLinAds is not in test mode
            // nothing is set here, so the SDK keeps its own setting.
            if (WelsaLinAds.getDefault().isTestMode()) {
                NathAds.setTestMode(true);
            }
            final String appId = WelsaLinAds.getDefault().getAppId();
            NathAds.init(appContext, appId);
        }
    }

    /**
     * The "placement_id" server extra is used when it is non-empty. If it is missing or empty, the
     * ad unit ID is returned instead; for example, extras {"placement_id": ""} yield
     * lineItem.getAdUnit().getId().
     */
    public static String getPlacementId(ILineItem lineItem) {
        final String lineItemId = lineItem.getServerExtras().get("placement_id");
        if (!TextUtils.isEmpty(lineItemId)) {
            LogUtil.d("NathHelper", "placement_id is lineItem id : " + lineItemId);
            return lineItemId;
        } else {
            LogUtil.d("NathHelper", "placement_id is adUnit id : " + lineItemId);
            return lineItem.getAdUnit().getId();
        }
    }

    public static AdError getPlacementIdEmptyError() {
        return AdError.INVALID_REQUEST().appendError("Placement ID is empty");
    }

    public static AdError getAdError(NathAdError error) {
        AdError adError;
        // Nath codes 1 to 4 map to invalid request, network error, no fill and timeout in that
        // order; any other code becomes an internal error.
        switch (error.getCode()) {
            case 1: {
                adError = AdError.INVALID_REQUEST();
                break;
            }
            case 2: {
                adError = AdError.NETWORK_ERROR();
                break;
            }
            case 3: {
                adError = AdError.NO_FILL();
                break;
            }
            case 4: {
                adError = AdError.TIMEOUT();
                break;
            }
            default: {
                adError = AdError.INTERNAL_ERROR();
            }
        }
        // The Nath code and message are appended in every branch so the detail survives the
        // mapping; for example, code 3 becomes NO_FILL carrying code 3 and its message.
        return adError.appendError(error.getCode(), error.getMessage());
    }

}
