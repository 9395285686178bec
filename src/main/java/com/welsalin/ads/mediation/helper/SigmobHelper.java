/*
 * Starts the Sigmob WindAds SDK, reads app, key and placement settings from a service-settings
 * map, and converts WindAdError values to WelsaLin AdError values. init starts the SDK only on its
 * first call, which a static flag tracks. Debug and GDPR choices are read from WelsaLinAds at that
 * moment, so later changes to them do not reach the SDK through this class.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.Map;

public class SigmobHelper {

    /**
     * Set as soon as startWithOptions returns, and nothing here resets it. The appId and appKey
     * passed to later init calls are therefore ignored.
     */
    private static boolean initialized;

    public static void init(Context appContext, String appId, String appKey) {

        // The version line is logged on every call, even when the SDK has already been started.
        LogUtil.d("SigmobHelper", "Sigmob SDK Version: " + getSdkVersion()
                + ", Mediation SDK Version: " + getMediationVersion() + ", WelsaLin Version Must >= 1.14.3");

        if (!initialized) {
            WindAds windAds = WindAds.sharedAds();
            windAds.setDebugEnable(isDebugMode());
            // Consent status 1 is passed only when WelsaLinAds reports consent; otherwise no
            // status is set and the SDK keeps whatever it had.
            if (WelsaLinAds.getDefault().isGdprConsent()) {
                windAds.setUserGDPRConsentStatus(1);
            }
            WindAdOptions windAdOptions = new WindAdOptions(appId, appKey);
            windAds.startWithOptions(appContext, windAdOptions);
            initialized = true;
        }

    }

    public static String getSdkVersion() {
        return WindAds.getVersion();
    }

    /**
     * Like the other settings getters, this returns null when its key is absent and throws if
     * serviceSettings itself is null; the value is logged as read.
     */
    public static String getAppId(Map<String, String> serviceSettings) {
        String appId = serviceSettings.get("app_id");
        LogUtil.d("SigmobHelper", "app_id: " + appId);
        return appId;
    }

    public static String getAppKey(Map<String, String> serviceSettings) {
        String appKey = serviceSettings.get("app_key");
        LogUtil.d("SigmobHelper", "app_key: " + appKey);
        return appKey;
    }

    public static String getPlacementId(Map<String, String> serviceSettings) {
        String placementId = serviceSettings.get("placement_id");
        LogUtil.d("SigmobHelper", "placement_id: " + placementId);
        return placementId;
    }

    private static boolean isDebugMode() {
        boolean debugMode = WelsaLinAds.getDefault().isNetworkDebugMode(Network.SIGMOB);
        LogUtil.d("SigmobHelper", "isDebugMode: " + debugMode);
        return debugMode;
    }

    public static AdError getAdError(WindAdError windAdError) {
        AdError adError;
        // Network errors, the two timeout kinds and the not-initialized error get specific
        // categories, and every other WindAdError becomes an internal error. Each result carries
        // the Sigmob message.
        switch (windAdError) {
            case ERROR_SIGMOB_NETWORK: {
                adError = AdError.NETWORK_ERROR().appendError(windAdError.getMessage());
                break;
            }
            case ERROR_SIGMOB_AD_TIME_OUT:
            case ERROR_SIGMOB_SPLASH_TIMEOUT: {
                adError = AdError.TIMEOUT().appendError(windAdError.getMessage());
                break;
            }
            case ERROR_SIGMOB_NOT_INIT: {
                adError = AdError.INVALID_REQUEST().appendError(windAdError.getMessage());
                break;
            }
            default: {
                adError = AdError.INTERNAL_ERROR().appendError(windAdError.getMessage());
            }
        }
        return adError;
    }

    /**
     * Fixed adapter version string, reported in the init log next to the SDK version.
     */
    public static String getMediationVersion() {
        return "4.11.0.0";
    }

}
