/*
 * Forwards to Log.d unconditionally, whatever the build or test setting.
 */
package com.prirato.strategy.base.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
