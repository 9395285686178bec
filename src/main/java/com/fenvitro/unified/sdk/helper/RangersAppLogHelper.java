package com.fenvitro.unified.sdk.helper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.fenvitro.unified.sdk.log.Logger;

public class RangersAppLogHelper {

    public static String getSdkVersion() {
        return AppLog.getSdkVersion();
    }

    /**
     * Passes AppLog's own log lines to the FenviTro log in debug mode.
     */
    public static class DebugLogger implements ILogger {

        @Override
        public void log(String msg, Throwable t) {
            Logger.debug("RangersAppLog", t == null ? msg : msg + ": " + t);
        }
    }
}
