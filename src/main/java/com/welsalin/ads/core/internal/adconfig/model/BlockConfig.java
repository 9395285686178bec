/*
 * Parses a block rule from JSON: a numeric type plus a keyword list split from one string field. A
 * type of 0, also the default when the key is absent, makes isAllowed true. With null JSON, type
 * stays 0 and keywords stays null.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import static com.welsalin.ads.StringDecoder.decode;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BlockConfig {
    private static final String KEY_TYPE = decode("");
    private static final String KEY_VALUES = decode("");

    private int type;
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }

    public boolean isAllowed() {
        return type == 0;
    }

    public static BlockConfig fromJson(JSONObject json) {
        BlockConfig result = new BlockConfig();
        if (json != null) {
            result.type = json.optInt(KEY_TYPE, 0);
            // Arrays.asList gives a fixed-size list, so callers cannot add keywords to it.
            result.keywords = Arrays.asList(json.optString(KEY_VALUES).split(decode("")));
        }

        return result;
    }

    @Override
    public String toString() {
        return decode("") +
                type +
                decode("") +
                keywords +
                "";
    }
}
