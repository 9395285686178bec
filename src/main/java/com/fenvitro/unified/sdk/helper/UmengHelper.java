/*
 * Returns the version string from UMConfigure's static sdkVersion field.
 */
package com.fenvitro.unified.sdk.helper;

import com.umeng.commonsdk.UMConfigure;

public class UmengHelper {

    public static String getSdkVersion() {
        return UMConfigure.sdkVersion;
    }
}
