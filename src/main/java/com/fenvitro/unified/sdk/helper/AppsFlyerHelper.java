/*
 * Reports the AppsFlyer SDK version and supplies a conversion listener. The listener only writes
 * each attribution callback, with its data or error, to the FenviTro debug log and acts on
 * nothing.
 */
package com.fenvitro.unified.sdk.helper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fenvitro.unified.sdk.log.Logger;

import java.util.Map;

public class AppsFlyerHelper {

    public static String getSdkVersion() {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    /**
     * An instance is meant to be registered with AppsFlyer. Both the success and the failure
     * callbacks end in a single debug line.
     */
    public static class ConversionListener implements AppsFlyerConversionListener {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            // The map is logged through its toString, so every key and value shows in one line.
            Logger.debug("AppsFlyerHelper", "onConversionDataSuccess: " + conversionData);
        }

        @Override
        public void onConversionDataFail(String error) {
            Logger.debug("AppsFlyerHelper", "onConversionDataFail: " + error);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            Logger.debug("AppsFlyerHelper", "onAppOpenAttribution: " + attributionData);
        }

        @Override
        public void onAttributionFailure(String error) {
            Logger.debug("AppsFlyerHelper", "onAttributionFailure: " + error);
        }
    }
}
