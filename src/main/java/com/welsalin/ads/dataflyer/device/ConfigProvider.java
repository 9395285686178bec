/*
 * Singleton access to the SDK's private SharedPreferences. appContext must be set before the first
 * getPreferences call, which opens the file lazily under the lock and reuses it afterwards.
 */
package com.welsalin.ads.dataflyer.device;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigProvider {

    private static final ConfigProvider instance = new ConfigProvider();

    public Context appContext;
    private SharedPreferences preferences;

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return instance;
    }

    public synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            // The file is named after this class's package.
            preferences = appContext.getSharedPreferences(ConfigProvider.class.getPackage().getName(), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return getPreferences().getLong(key, 0L);
    }
}
