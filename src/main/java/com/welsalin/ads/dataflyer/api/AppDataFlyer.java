/*
 * Gives apps one entry point that configures a DataFlyer for Product.App and passes it tracked
 * events as JSON text. A single eagerly created instance owns the DataFlyer. init sets the app id
 * and sending settings, then calls start(context). trackEvent builds a JSON object holding a
 * random lowercase UUID, a time added by DataFlyer.addTime, the event name and an optional nested
 * properties object, and gives its text to sendEvent. trackEvent does not check whether init has
 * run.
 */
package com.welsalin.ads.dataflyer.api;

import android.content.Context;

import com.welsalin.ads.dataflyer.StringCrypto;
import com.welsalin.ads.dataflyer.sdkapi.DataFlyer;
import com.welsalin.ads.dataflyer.sdkapi.Product;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppDataFlyer {

    private static final AppDataFlyer instance = new AppDataFlyer();
    private              DataFlyer    dataFlyer;

    private AppDataFlyer() {
        dataFlyer = new DataFlyer(Product.App);
    }

    public static AppDataFlyer getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
        dataFlyer.setDebugMode(debug);
    }

    public boolean isDebugMode() {
        return dataFlyer.isDebugMode();
    }

    /**
     * Every setter runs before start(context), so start sees the app id, SDK version 1, and an
     * event interval and threshold of 10.
     */
    public void init(Context context, String appId) {
        dataFlyer.setAppId(appId);
        dataFlyer.setSdkVersion(1);
        dataFlyer.setUid("");
        dataFlyer.setAesEncryptKey("");
        dataFlyer.setAesEncryptIv("");
        dataFlyer.setEventServerUrl("");
        dataFlyer.setEventInterval(10);
        dataFlyer.setEventThreshold(10);
        dataFlyer.start(context);
    }

    public void trackEvent(String event) {
        // Passes null properties, so the built JSON carries no properties object.
        trackEvent(event, null);
    }

    public void trackEvent(String event, Map<String, Object> prop) {
        String json = buildEventJson(event, prop);
        dataFlyer.sendEvent(json);
    }

    /**
     * Any exception or error while filling the object is printed and swallowed, so the caller
     * still gets the text of whatever fields were put before the failure.
     */
    private static String buildEventJson(String event, Map<String, Object> prop) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringCrypto.decode(""), UUID.randomUUID().toString().toLowerCase());
            DataFlyer.addTime(json);
            json.put(StringCrypto.decode(""), event);
            if (prop != null) {
                JSONObject jsonProp = new JSONObject();
                for (String key : prop.keySet()) {
                    jsonProp.put(key, prop.get(key));
                }
                // JSONObject.put with a null value removes the key, so a map holding only null
                // values adds no properties object.
                if (jsonProp.length() > 0) {
                    json.put(StringCrypto.decode(""), jsonProp);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
