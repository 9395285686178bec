/*
 * One shared SharedPreferences wrapper. Until init has run, each getter returns its default and
 * each put is silently dropped.
 */
package com.welsalin.ads.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's own preferences. A value stored under a key with another type reads as the default.
 */
public class SpUtil {
    private static final String PREFS_NAME = "welsalin_ads_prefs";
    private static final SpUtil instance = new SpUtil();

    private SharedPreferences prefs;

    private SpUtil() {
    }

    public static SpUtil getDefault() {
        return instance;
    }

    /**
     * Only the first call with a non-null context opens the file, and later calls are ignored. It
     * keeps the application context so that no activity is held.
     */
    public synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        try {
            // A value stored under the key with another type throws ClassCastException, which is
            // mapped to the default.
            return prefs == null ? defValue : prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            // apply writes to disk asynchronously, so the change is visible in memory at once but
            // may not be persisted yet.
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Missing key, wrong type and no init all give 0.
     */
    public long getLong(String key) {
        try {
            return prefs == null ? 0L : prefs.getLong(key, 0L);
        } catch (ClassCastException e) {
            return 0L;
        }
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return prefs == null ? defValue : prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public Set<String> getStringSet(String key) {
        try {
            Set<String> values = prefs == null ? null : prefs.getStringSet(key, null);
            // Returns a new HashSet because the set SharedPreferences hands out must not be
            // modified. Callers may edit the returned copy freely.
            return values == null ? new HashSet<String>() : new HashSet<>(values);
        } catch (ClassCastException e) {
            return new HashSet<>();
        }
    }

    public void putStringSet(String key, Set<String> values) {
        if (prefs != null) {
            prefs.edit().putStringSet(key, values).apply();
        }
    }
}
