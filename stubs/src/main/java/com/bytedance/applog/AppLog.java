// Stand-in for the Rangers AppLog analytics SDK. It sends nothing: it keeps the start settings and
// hands each event it is given to the configured logger.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public class AppLog {

    private static InitConfig initConfig;

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        if (config.getLogger() != null) {
            config.getLogger().log("init " + config.getAid(), null);
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        if (initConfig != null && initConfig.getLogger() != null) {
            initConfig.getLogger().log("event " + event + " " + params, null);
        }
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }
}
