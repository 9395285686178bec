package com.welsalin.ads.core.internal.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.welsalin.ads.StringDecoder;

/**
 * 进程相关的帮助类
 * <p>
 * Utility class for process-related operations.
 * </p>
 */
public class ProcessUtil {

    /**
     * 获取当前的进程名
     * <p>
     * Retrieve the name of the current process.
     * </p>
     *
     * @param context the application context
     * @return the process name, or an empty string if unavailable
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcName = "";

        try {
            int pid = android.os.Process.myPid();

            // Obtain the ActivityManager
            ActivityManager activityManager = (ActivityManager) context
                    .getApplicationContext()
                    .getSystemService(StringDecoder.decode(""));

            // Iterate through running processes to find the one with our PID
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : activityManager.getRunningAppProcesses()) {
                if (appProcessInfo.pid == pid) {
                    currentProcName = appProcessInfo.processName;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return currentProcName;
    }
}
