/*
 * Reads one named value from the platform settings provider, using Settings.System below API level
 * 3 and Settings.Secure otherwise. create stores the context in a static field shared by both
 * readers, so it must run before readSetting, and a later create call replaces the context for
 * every reader already made.
 */
package com.welsalin.ads.core.internal.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.welsalin.ads.StringDecoder;

public abstract class SettingReader {
    protected static Context appContext;

    /**
     * Factory method: returns reader based on Android version
     */
    static SettingReader create(Context context) {
        appContext = context;
        if (Build.VERSION.SDK_INT < 3) {
            return new SystemSettingReader();
        }
        return new SecureSettingReader();
    }

    /**
     * Retrieve the setting value.
     */
    public abstract String readSetting();

    /**
     * Reader for API >= 3 using Settings.Secure
     */
    private static class SecureSettingReader extends SettingReader {
        @Override
        public String readSetting() {
            // Settings.Secure.getString returns null when the setting is absent, and that null is
            // passed straight back.
            return Settings.Secure.getString(
                    appContext.getContentResolver(),
                    StringDecoder.decode("")
            );
        }
    }

    /**
     * Reader for API < 3 using Settings.System
     */
    private static class SystemSettingReader extends SettingReader {
        @Override
        public String readSetting() {
            return Settings.System.getString(
                    appContext.getContentResolver(),
                    StringDecoder.decode("")
            );
        }
    }
}
