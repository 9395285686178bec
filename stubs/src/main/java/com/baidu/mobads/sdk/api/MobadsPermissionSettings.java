// Stand-in for the Baidu ad SDK's switches for the device data it may read (the stand-in reads
// none).
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    public static void setPermissionReadDeviceID(boolean enable) {
    }

    public static void setPermissionAppList(boolean enable) {
    }

    public static void setPermissionLocation(boolean enable) {
    }

    public static void setPermissionStorage(boolean enable) {
    }
}
