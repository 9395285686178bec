// Stand-in for the Rangers AppLog analytics SDK. It sends nothing: it keeps the start settings and
// the events it is given (each event is also handed to the configured logger).
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    private static InitConfig initConfig;
    private static final List<String> eventNames = new ArrayList<>();
    private static final List<JSONObject> eventParams = new ArrayList<>();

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
        eventNames.add(event);
        eventParams.add(params);
        if (initConfig != null && initConfig.getLogger() != null) {
            initConfig.getLogger().log("event " + event + " " + params, null);
        }
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static List<String> getEventNames() {
        return eventNames;
    }

    public static List<JSONObject> getEventParams() {
        return eventParams;
    }
}
