/*
 * Parses the SDK's global ad configuration from JSON into a holder read through getters. fromJson
 * reads each key with optX defaults, so missing keys fall back to defaults. Duration and delay
 * values are converted from seconds to milliseconds. The holder keeps the blocked network ids,
 * timing limits, event URLs, name/value pairs, item names, exchange rates and a nested
 * BlockConfig. The server URL prefers the framework's test server and otherwise uses a built-in
 * default. The list and map getters hand out the internal collections.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.framework.IFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Global {
    private static final String KEY_CONFIG_ID = StringDecoder.decode("");
    private static final String KEY_IMP_BLOCK_NETWORKS = StringDecoder.decode("");
    private static final String KEY_TIMEOUT = StringDecoder.decode("");
    private static final String KEY_CACHE_DURATION = StringDecoder.decode("");
    private static final String KEY_RESERVED_E = StringDecoder.decode("");
    private static final String KEY_RESERVED_F = StringDecoder.decode("");
    private static final String KEY_DELAY = StringDecoder.decode("");
    private static final String KEY_MAX_RETRIES = StringDecoder.decode("");
    private static final String KEY_EVENT_URLS = StringDecoder.decode("");
    private static final String KEY_MAP_ARRAY = StringDecoder.decode("");
    private static final String KEY_NAME = StringDecoder.decode("");
    private static final String KEY_VALUE = StringDecoder.decode("");
    private static final String KEY_ENABLED = StringDecoder.decode("");
    private static final String KEY_ITEM_ARRAY = StringDecoder.decode("");
    private static final String KEY_EXCHANGE_RATES = StringDecoder.decode("");
    private static final String KEY_FLAG = StringDecoder.decode("");
    private static final String KEY_EXTRA = StringDecoder.decode("");

    /**
     * Network ids read from KEY_IMP_BLOCK_NETWORKS, which isImpBlockNetwork checks for membership.
     */
    private List<Integer> impBlockNetworkIds = new ArrayList<>();
    /**
     * 900_000 ms equals the 900-second default used in fromJson, so createEmpty and a JSON object
     * without the key give the same value.
     */
    private long cacheDurationMillis = 900_000L;
    /**
     * Filled in fromJson as seconds times 1000, and 0 when the key is absent.
     */
    private int delayMillis = 0;
    private int maxRetries = 1;
    /**
     * Stored exactly as given in the JSON, with no unit conversion, and 0 by default.
     */
    private int timeout;
    private List<String> eventUrls = new ArrayList<>();

    private BlockConfig extra;

    /**
     * Name to value pairs. A later entry with the same name overwrites an earlier one.
     */
    private HashMap<String, String> keyValueMap = new HashMap<>();

    private ArrayList<String> itemNames = new ArrayList<>();

    private boolean enabled;

    private String configId;

    private JSONObject exchangeRates;

    private boolean flagEnabled;

    private Global() {
    }

    /**
     * Returns null when the string cannot be parsed, unlike fromJson, which always returns an
     * instance.
     */
    public static Global fromJsonString(String s) {
        Global instance = null;
        try {
            instance = fromJson(new JSONObject(s));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * A null json yields an object with only the field defaults, the same as createEmpty.
     */
    public static Global fromJson(JSONObject json) {
        Global ret = new Global();
        if (json != null) {
            ret.configId = json.optString(KEY_CONFIG_ID);
            JSONArray impBlockNetworkArray = json.optJSONArray(KEY_IMP_BLOCK_NETWORKS);
            if (impBlockNetworkArray != null && impBlockNetworkArray.length() > 0) {
                for (int i = 0; i < impBlockNetworkArray.length(); i++) {
                    // optInt gives 0 for an entry that isn't numeric, so such an entry adds id 0.
                    int networkId = impBlockNetworkArray.optInt(i);
                    ret.impBlockNetworkIds.add(networkId);
                }
            }
            ret.timeout = json.optInt(KEY_TIMEOUT, 0);
            // Seconds to milliseconds. A value of 1800 gives 1_800_000, and a missing key gives
            // 900 × 1000 = 900_000.
            ret.cacheDurationMillis = json.optLong(KEY_CACHE_DURATION, 900) * 1000L;
            // Seconds times 1000 in int arithmetic. For example 3 gives 3000, and values above
            // about 2_147_483 overflow.
            ret.delayMillis = json.optInt(KEY_DELAY) * 1000;
            ret.maxRetries = json.optInt(KEY_MAX_RETRIES, 1);
            JSONArray array = json.optJSONArray(KEY_EVENT_URLS);
            if (array != null) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    String eventUrl = array.optString(i);
                    if (!TextUtils.isEmpty(eventUrl)) {
                        ret.eventUrls.add(eventUrl);
                    }
                }
            }
            JSONArray keyValues = json.optJSONArray(KEY_MAP_ARRAY);
            if (keyValues != null) {
                int size = keyValues.length();
                for (int i = 0; i < size; i++) {
                    // A non-object entry gives null here, and the next call then throws.
                    // fromJsonString catches that and returns null.
                    JSONObject item = keyValues.optJSONObject(i);
                    String key = item.optString(KEY_NAME);
                    String value = item.optString(KEY_VALUE);
                    ret.keyValueMap.put(key, value);
                }
            }
            // Any non-zero integer enables this, for example 2 or -1.
            ret.enabled = json.optInt(KEY_ENABLED, 0) != 0;
            JSONArray itemNames = json.optJSONArray(KEY_ITEM_ARRAY);
            if (itemNames != null) {
                int size = itemNames.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = itemNames.optJSONObject(i);
                    String key = item.optString(KEY_NAME);
                    ret.itemNames.add(key);
                }
            }
            ret.exchangeRates = json.optJSONObject(KEY_EXCHANGE_RATES);
            // Unlike enabled, only exactly 1 sets the flag. A value of 2 leaves it false.
            ret.flagEnabled = json.optInt(KEY_FLAG) == 1;
            // Receives null when the key is absent or isn't an object.
            ret.extra = BlockConfig.fromJson(json.optJSONObject(KEY_EXTRA));
        }
        return ret;
    }

    public List<Integer> getImpBlockNetworkList() {
        return impBlockNetworkIds;
    }

    public boolean isImpBlockNetwork(Network network) {
        return impBlockNetworkIds != null && impBlockNetworkIds.contains(network.getNetworkId());
    }

    public int getTimeout() {
        return timeout;
    }

    public long getCacheDurationMillis() {
        return cacheDurationMillis;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * A non-empty test server from the framework wins over the default URL.
     * WelsaLinAds.getDefault() must not return null here.
     */
    public String getServerUrl() {
        IFramework instance = WelsaLinAds.getDefault();
        String testServer = instance.getTestServer();
        if (!TextUtils.isEmpty(testServer)) {
            return testServer;
        } else {
            return getDefaultUrl();
        }
    }

    /**
     * Returns an empty string when no event URL was configured. Each call reshuffles, so
     * successive calls pick URLs at random.
     */
    public String getEventUrl() {
        return pickEventUrl(eventUrls, "");
    }

    public HashMap<String, String> getKeyValueMap() {
        return keyValueMap;
    }

    public ArrayList<String> getItemNames() {
        return itemNames;
    }

    // Shuffles the list in place and returns its first non-empty entry
    private String pickEventUrl(List<String> eventUrls, String defUrl) {
        if (eventUrls == null || eventUrls.isEmpty()) {
            return defUrl;
        }
        // Shuffles the stored list itself, so the order seen by later calls and by toString
        // changes each time.
        Collections.shuffle(eventUrls);
        for (int i = 0; i < eventUrls.size(); i++) {
            String url = eventUrls.get(i);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return defUrl;
    }

    private static String getDefaultUrl() {
        return StringDecoder.decode("");
    }

    public static Global createEmpty() {
        return new Global();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns 0 when no rates object exists. For a key missing from an existing object, optDouble
     * returns NaN.
     */
    public double getExchangeRate(String usd) {
        double ret = 0.f;
        if (exchangeRates != null) {
            ret = exchangeRates.optDouble(usd);
        }
        return ret;
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    public BlockConfig getExtra() {
        return extra;
    }

    @Override
    public @NonNull
    String toString() {
        // Includes only some fields. The item names, name/value pairs and the two flags are left
        // out.
        return StringDecoder.decode("") + configId +
                StringDecoder.decode("") + KEY_IMP_BLOCK_NETWORKS + StringDecoder.decode("") + impBlockNetworkIds +
                StringDecoder.decode("") + KEY_TIMEOUT + StringDecoder.decode("") + timeout +
                StringDecoder.decode("") + KEY_CACHE_DURATION + StringDecoder.decode("") + cacheDurationMillis +
                StringDecoder.decode("") + KEY_DELAY + StringDecoder.decode("") + delayMillis +
                StringDecoder.decode("") + KEY_MAX_RETRIES + StringDecoder.decode("") + maxRetries +
                StringDecoder.decode("") + KEY_EVENT_URLS + StringDecoder.decode("") + eventUrls +
                StringDecoder.decode("") + KEY_EXTRA + StringDecoder.decode("") + extra +
                StringDecoder.decode("") + KEY_EXCHANGE_RATES + StringDecoder.decode("") + exchangeRates;
    }
}
