/*
 * Reads the host app's PackageInfo once per call. Each getter maps a failed lookup to "", 0 or 0L,
 * and hasInstalled answers false for bad input or any failure.
 */
package com.welsalin.ads.core.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's version and install time, and whether another app is installed.
 */
public class AppUtil {

    /**
     * Flags 0 are enough here because the version fields and the install time are filled without
     * extra flags.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.firstInstallTime : 0L;
    }

    /**
     * Null or empty input returns false before the package manager is asked.
     */
    public static boolean hasInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return false;
        }
    }
}
