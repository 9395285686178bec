package com.welsalin.ads.core.internal.adconfig.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The cover a feed line item shows over its ad view, read from the line item's server extras.
 */
public class CoverConfig {
    private static final String KEY_COVER_URL = "cover_url";

    private String coverUrl;

    public static CoverConfig fromExtras(Map<String, String> extras) {
        if (extras == null || TextUtils.isEmpty(extras.get(KEY_COVER_URL))) {
            return null;
        }
        CoverConfig config = new CoverConfig();
        config.coverUrl = extras.get(KEY_COVER_URL);
        return config;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
