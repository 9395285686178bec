/*
 * A static logging gate: debug passes messages to log only while debugEnabled is set, and log then
 * checks the muted flag.
 */
package com.welsalin.ads.core.libs.log;

import android.util.Log;

import com.welsalin.ads.StringDecoder;

public final class Logger2 {
    private static final String TAG = StringDecoder.decode("");
    /**
     * Both flags are volatile, so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean debugEnabled = false;
    private static volatile boolean muted = true;

    public static void debug(String message, Object... params){
        if(debugEnabled){
            log(Log.DEBUG, null, message, params);
        }
    }

    private static void log(int priority, Throwable t, String message, Object... params){

        if(!muted){
        }
    }

}
