/*
 * Holds a title and a subtitle that fromJson fills from a JSON object; only the subtitle has a
 * getter, and toString prints both.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import com.welsalin.ads.StringDecoder;

import org.json.JSONObject;

public class AdExtraInfo {

    private static final String titleKey = StringDecoder.decode("");
    private static final String subtitleKey = StringDecoder.decode("");
    private String title;
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public static AdExtraInfo fromJson(JSONObject object) {
        AdExtraInfo info = new AdExtraInfo();
        if (object != null) {
            // optString gives an empty string for a missing key, so only a null object leaves both
            // fields null.
            info.title = object.optString(titleKey);
            info.subtitle = object.optString(subtitleKey);
        }
        return info;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + title + "" + StringDecoder.decode("") + subtitle + "";
    }
}
