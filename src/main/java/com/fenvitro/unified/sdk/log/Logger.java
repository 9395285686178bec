/*
 * Writes debug and warning lines to the Android log under the tag "FenviTro-" followed by the
 * caller's tag, with no level filter of its own.
 */
package com.fenvitro.unified.sdk.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "FenviTro";

    public static void debug(String tag, String msg) {
        Log.d(TAG + "-" + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG + "-" + tag, msg);
    }
}
