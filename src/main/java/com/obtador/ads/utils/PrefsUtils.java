/*
 * Reads and writes long and string values in private SharedPreferences files through one shared
 * instance; each call chooses the file by name.
 */
package com.obtador.ads.utils;

import android.content.Context;

/** SharedPreferences access by file name and key. */
public final class PrefsUtils {

    private static final PrefsUtils instance = new PrefsUtils();

    public static PrefsUtils getInstance() {
        return instance;
    }

    public long getLong(Context context, String sp, String key) {
        // A missing key reads as 0L; a key stored with another type makes getLong throw
        // ClassCastException.
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void putLong(Context context, String sp, String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a following get in
        // the same process sees the new value.
        context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public String getString(Context context, String sp, String key) {
        // A missing key reads as an empty string rather than null.
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putString(Context context, String sp, String key, String value) {
        context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
