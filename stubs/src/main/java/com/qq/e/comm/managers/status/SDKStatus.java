// Stand-in for the GDT ad SDK status: reports the stand-in's version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "stub";
    }
}
