/*
 * Parses loading settings from JSON: a retry count defaulting to 3, a tag, a source list split
 * from one string, and a timeout defaulting to 4000 ms. These defaults apply only when an object
 * is given; with null JSON, retryCount and timeoutMs stay 0, tag stays empty and sources stays
 * null.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import static com.welsalin.ads.StringDecoder.decode;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoadConfig {

    private static final String KEY_RETRY_COUNT = decode("");
    private static final String KEY_TAG = decode("");
    private static final String KEY_SOURCES = decode("");
    private static final String KEY_TIMEOUT_MS = decode("");

    private int retryCount;
    private String tag = "";
    private List<String> sources;
    private long timeoutMs;

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public List<String> getSources() {
        return sources;
    }

    public static LoadConfig fromJson(JSONObject json) {
        LoadConfig config = new LoadConfig();
        if (json != null) {
            config.retryCount = json.optInt(KEY_RETRY_COUNT, 3);
            config.tag = json.optString(KEY_TAG);
            // Arrays.asList returns a fixed-size list, so the list from getSources cannot grow.
            config.sources = Arrays.asList(json.optString(KEY_SOURCES).split(decode("")));
            // The int from optInt widens to long, so a value of 2500 gives 2500 ms.
            config.timeoutMs = json.optInt(KEY_TIMEOUT_MS, 4000);

        }

        return config;
    }

    @Override
    public String toString() {
        // Leaves out timeoutMs, so two configs that differ only in timeout print the same.
        return decode("") +
                retryCount +
                decode("") +
                tag +
                decode("") +
                sources +
                "";
    }
}
