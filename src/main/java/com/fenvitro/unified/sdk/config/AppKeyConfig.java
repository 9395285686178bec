package com.fenvitro.unified.sdk.config;

import com.fenvitro.unified.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's keys for each SDK that FenviTro starts, read from a JSON object whose names are the
 * field names. A missing name, an empty or unreadable config gives empty keys, never null.
 */
public class AppKeyConfig {

    public String umengAppKey = "";
    public String appsFlyerDevKey = "";
    public String rangersAppLogId = "";
    public String rangersAppName = "";
    public String sdkInitKey = "";
    public String udeskDomain = "";
    public String udeskAppKey = "";
    public String udeskAppId = "";
    public String weChatAppId = "";

    public static AppKeyConfig parse(String content) {
        AppKeyConfig config = new AppKeyConfig();
        if (content == null || content.trim().isEmpty()) {
            Logger.warn("AppKeyConfig", "app config is empty");
            return config;
        }
        try {
            JSONObject json = new JSONObject(content);
            config.umengAppKey = json.optString("umengAppKey");
            config.appsFlyerDevKey = json.optString("appsFlyerDevKey");
            config.rangersAppLogId = json.optString("rangersAppLogId");
            config.rangersAppName = json.optString("rangersAppName");
            config.sdkInitKey = json.optString("sdkInitKey");
            config.udeskDomain = json.optString("udeskDomain");
            config.udeskAppKey = json.optString("udeskAppKey");
            config.udeskAppId = json.optString("udeskAppId");
            config.weChatAppId = json.optString("weChatAppId");
        } catch (JSONException e) {
            Logger.warn("AppKeyConfig", "app config is not JSON: " + e.getMessage());
        }
        return config;
    }
}
