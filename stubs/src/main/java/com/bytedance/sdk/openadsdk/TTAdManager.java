// Stand-in for the Toutiao ad SDK's manager: creates the ad loader and reports the stand-in's version.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getSDKVersion() {
        return "stub";
    }
}
