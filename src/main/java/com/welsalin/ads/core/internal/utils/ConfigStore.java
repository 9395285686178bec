/*
 * Reads an encoded configuration asset, Base64-decodes it, parses it as JSON and copies eight
 * string fields into the SpUtil store under the same keys used in the JSON. The eight public
 * getters all delegate to getStoredValue, which returns the stored value and reloads the whole
 * asset when that value is empty. loadConfig can be called up front, or left to run lazily on the
 * first getter that finds nothing stored.
 */
package com.welsalin.ads.core.internal.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;

import org.json.JSONObject;

public class ConfigStore {

    // Internal configuration keys
    private static final String unusedKey         = StringDecoder.decode("");
    private static final String configSourceKey   = StringDecoder.decode(""); // source config key
    private static final String keyOne            = StringDecoder.decode("");
    private static final String keyTwo            = StringDecoder.decode("");
    private static final String keyThree          = StringDecoder.decode("");
    private static final String keyFour           = StringDecoder.decode("");
    private static final String keyFive           = StringDecoder.decode("");
    private static final String keySix            = StringDecoder.decode("");
    private static final String keySeven          = StringDecoder.decode("");
    private static final String keyEight          = StringDecoder.decode("");

    // Load and decode the configuration, then persist its values to SpUtil
    public static void loadConfig(Context context) {
        String encodedConfig = AssetReader.readAssetAsString(context, configSourceKey);
        String decodedConfig = Base64Decoder.decode(encodedConfig);
        JSONObject configJson;
        try {
            // A decoded text that is not a JSON object makes this constructor throw; the outer
            // catch absorbs it and leaves the store untouched.
            configJson = new JSONObject(decodedConfig);
            // optString with an empty default turns a missing key into an empty string, so an
            // absent field and an empty one fail the check below alike.
            String field1 = configJson.optString(keyOne, "");
            String field2 = configJson.optString(keyTwo, "");
            String field3 = configJson.optString(keyThree, "");
            String field4 = configJson.optString(keyFour, "");
            String field5 = configJson.optString(keyFive, "");
            String field6 = configJson.optString(keySix, "");
            String field7 = configJson.optString(keySeven, "");
            String field8 = configJson.optString(keyEight, "");

            // Only persist if all fields are non-empty
            if (!TextUtils.isEmpty(field1) && !TextUtils.isEmpty(field2) && !TextUtils.isEmpty(field3)
                    && !TextUtils.isEmpty(field4) && !TextUtils.isEmpty(field5) && !TextUtils.isEmpty(field6)
                    && !TextUtils.isEmpty(field7) && !TextUtils.isEmpty(field8)) {
                try {
                    // The store is initialised with the context before writing. The eight writes
                    // are separate calls, so an exception after, say, the third put leaves the
                    // first three values stored and the rest unchanged.
                    SpUtil.getDefault().init(context);
                    SpUtil.getDefault().putString(keyOne, field1);
                    SpUtil.getDefault().putString(keyTwo, field2);
                    SpUtil.getDefault().putString(keyThree, field3);
                    SpUtil.getDefault().putString(keyFour, field4);
                    SpUtil.getDefault().putString(keyFive, field5);
                    SpUtil.getDefault().putString(keySix, field6);
                    SpUtil.getDefault().putString(keySeven, field7);
                    SpUtil.getDefault().putString(keyEight, field8);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    // Accessors
    public static String getKeyOne(Context context) {
        return getStoredValue(context, keyOne);
    }

    public static String getKeyTwo(Context context) {
        return getStoredValue(context, keyTwo);
    }

    public static String getKeyThree(Context context) {
        return getStoredValue(context, keyThree);
    }

    public static String getKeyFour(Context context) {
        return getStoredValue(context, keyFour);
    }

    public static String getKeyFive(Context context) {
        return getStoredValue(context, keyFive);
    }

    public static String getKeySix(Context context) {
        return getStoredValue(context, keySix);
    }

    public static String getKeySeven(Context context) {
        return getStoredValue(context, keySeven);
    }

    public static String getKeyEight(Context context) {
        return getStoredValue(context, keyEight);
    }

    // Helper to read from store, loading config if missing
    private static String getStoredValue(Context context, String key) {
        // Reading with an empty default means an unset key and an empty stored value both take the
        // reload branch.
        String currentValue = SpUtil.getDefault().getString(key, "");
        if (TextUtils.isEmpty(currentValue)) {
            // loadConfig writes only when all eight fields are present, so an asset lacking any
            // field stores nothing and every getter call repeats the asset read and parse.
            loadConfig(context);
            // The re-read uses the one-argument getString, so after a load that stored nothing the
            // result is that method's default rather than the empty string used above.
            return SpUtil.getDefault().getString(key);
        }
        return currentValue;
    }
}
