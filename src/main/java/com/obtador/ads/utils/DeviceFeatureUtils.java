/*
 * Checks the OpenGL ES version the device reports, and treats any failure as unsupported.
 */
package com.obtador.ads.utils;

import android.app.ActivityManager;
import android.content.Context;

public final class DeviceFeatureUtils {

    /** Whether the device has OpenGL ES 2.0 or later (hardware-accelerated drawing). */
    public static boolean isHardwareSupported(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the
            // lower, so 2.0 is 0x20000 and 3.1 is 0x30001; both pass.
            return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
        } catch (Exception e) {
            return false;
        }
    }
}
