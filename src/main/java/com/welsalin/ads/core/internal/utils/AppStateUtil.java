package com.welsalin.ads.core.internal.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.welsalin.ads.StringDecoder;

import java.util.List;

/**
 * 应用状态相关的工具类
 * <p>
 * Utility class for application state operations.
 * </p>
 */
public class AppStateUtil {

    /**
     * 判断应用是否处于后台
     * <p>
     * Determine whether the app is currently in the background.
     * </p>
     *
     * @param context the application context
     * @return true if the app is in the background, false if in the foreground
     */
    public static boolean isAppInBackground(Context context) {
        boolean inForeground = false;
        try {
            if (context != null) {
                // Obtain the ActivityManager
                ActivityManager activityManager = (ActivityManager) context
                        .getApplicationContext()
                        .getSystemService(StringDecoder.decode(""));

                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                    if (appProcesses != null && appProcesses.size() > 0) {
                        for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                            // Check if the process is in the foreground and matches this app's name
                            if (process != null
                                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && process.processName.equals(context.getPackageName())) {
                                inForeground = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            // Print stack trace for debugging purposes
            e.printStackTrace();
        }

        return !inForeground;
    }
}
