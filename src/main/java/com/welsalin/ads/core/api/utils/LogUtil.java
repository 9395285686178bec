/*
 * Wraps android.util.Log so every tag gets a fixed prefix and every message is filtered first.
 * Verbose and debug output appear when either the SDK-wide switch from WelsaLinAds is on or the
 * system allows that level for logTag. Info, warning and error depend on the system level alone.
 */
package com.welsalin.ads.core.api.utils;

import android.util.Log;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;

public final class LogUtil {
    private final static String logTag = StringDecoder.decode("");
    private final static String logPrefix = StringDecoder.decode("");

    private LogUtil() {
    }

    /**
     * Read on every v and d call, so changing the SDK flag takes effect at once.
     */
    private static boolean isDebugEnabled() {
        return WelsaLinAds.getDefault().isLogEnable();
    }

    public static void v(String tag, String msg) {
        if (!isDebugEnabled() && !Log.isLoggable(logTag, Log.VERBOSE)) {
            return;
        }
        Log.v(logPrefix + tag, msg, null);
    }

    public static void d(String tag, String msg) {
        if (!isDebugEnabled() && !Log.isLoggable(logTag, Log.DEBUG)) {
            return;
        }
        Log.d(logPrefix + tag, msg, null);
    }

    public static void i(String tag, String msg) {
        if (!Log.isLoggable(logTag, Log.INFO)) {
            return;
        }
        Log.i(logPrefix + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!Log.isLoggable(logTag, Log.WARN)) {
            return;
        }
        Log.w(logPrefix + tag, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (!Log.isLoggable(logTag, Log.ERROR)) {
            return;
        }
        Log.e(logPrefix + tag, msg, throwable);
    }
}
