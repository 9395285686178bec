/*
 * Looks up string values by key in a JSON config file read from the app's assets. The asset name
 * and the app-id and channel keys are decoded once, when the class loads. Each lookup reads and
 * parses the file again. A missing or empty file, a parse failure or an absent key gives an empty
 * string rather than null.
 */
package com.welsalin.ads.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.internal.utils.AssetReader;

import org.json.JSONObject;

public class GameConfigUtil {
    private static final String configPrefKey = StringDecoder.decode("");
    private static final String appIdKey = StringDecoder.decode("");
    private static final String channelKey = StringDecoder.decode("");

    public static String getAppId(Context context) {
        return getString(context, appIdKey);
    }

    /**
     * The id itself is the JSON key, so each ad unit's value is stored in the config under the
     * string the caller passes.
     */
    public static String getAdUnitId(Context context, String id) {
        return getString(context, id);
    }

    public static String getChannel(Context context) {
        return getString(context, channelKey);
    }

    public static String getString(Context context, String key) {
        String json = AssetReader.readAssetAsString(context, configPrefKey);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string for an absent key, so this path does not hand
                // null back to the getters above.
                return jsonObject.optString(key);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
