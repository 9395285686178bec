/*
 * Returns the version given by WelsaLin's static getSdkVersion.
 */
package com.fenvitro.unified.sdk.helper;

import com.welsalin.ads.core.api.WelsaLinAds;

public class WelsaLinHelper {

    public static String getSdkVersion() {
        return WelsaLinAds.getSdkVersion();
    }
}
