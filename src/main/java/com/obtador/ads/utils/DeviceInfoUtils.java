/*
 * Gathers device facts through independent static lookups: the Android ID, the default language,
 * heuristics for rooted and emulator builds, and the SIM operator as an integer code. The lookups
 * that go through system services catch exceptions and return an empty string or 0 instead.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

public final class DeviceInfoUtils {

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        // Returns only the language code of the default locale, such as "en", without the country
        // part.
        return Locale.getDefault().getLanguage();
    }

    public static boolean isRooted() {
        // A build signed with test keys counts as rooted even when no su binary exists; otherwise
        // the three fixed su paths are checked in turn, and the first one found returns true.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        // True when any single Build value matches an emulator pattern; the checks read only Build
        // constants, so the result cannot change while the process runs.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    /** SIM operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none. */
    public static int getOperatorType(Context context) {
        String op;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            op = tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            op = null;
        }
        // A missing TelephonyManager or a failed read leaves op null, which returns 0 just as an
        // unlisted code does; matching is on the exact operator string.
        if (op == null) {
            return 0;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
