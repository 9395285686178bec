/*
 * Wraps SettingReader so that reading the setting never throws: any exception or error is logged
 * and becomes null.
 */
package com.welsalin.ads.core.internal.utils;

import android.content.Context;

/**
 * Reads the device's settings id through SettingReader.
 */
public class AdvertisingIdProvider {
    private final SettingReader reader;

    public AdvertisingIdProvider(Context context) {
        reader = SettingReader.create(context);
    }

    public String readSetting() {
        try {
            return reader.readSetting();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }
}
