/*
 * Exposes one SdkCore instance as the IFramework entry point, together with the SDK version name,
 * decoded when the class loads, and the fixed version code 404.
 */
package com.welsalin.ads.core.api;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.core.internal.framework.IFramework;

public final class WelsaLinAds {
    public static final String SDK_VERSION_NAME = StringDecoder.decode("");
    public static final int SDK_VERSION_CODE = 404;

    /**
     * Created once during class initialization, so every getDefault call returns this same
     * instance.
     */
    private static SdkCore sdkCore = new SdkCore();

    private WelsaLinAds() {
    }

    public static IFramework getDefault() {
        return sdkCore;
    }

    public static String getSdkVersion() {
        return SDK_VERSION_NAME;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }
}
