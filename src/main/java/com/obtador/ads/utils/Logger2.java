package com.obtador.ads.utils;

import android.util.Log;

import com.obtador.ads.NathAds;

/** Debug log, written in test mode only. */
public final class Logger2 {

    public static void log(String tag, String msg) {
        if (NathAds.isTestMode()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
