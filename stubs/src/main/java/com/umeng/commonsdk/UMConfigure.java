// Stand-in for the Umeng analytics common SDK. It sends nothing: it keeps the app key and channel
// of the pre-init and the init, so a caller can see what it was given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final String sdkVersion = "stand-in";

    private static boolean logEnabled;
    private static String preInitAppKey;
    private static String appKey;
    private static String channel;
    private static int deviceType;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        preInitAppKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
    }

    public static String getPreInitAppKey() {
        return preInitAppKey;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
