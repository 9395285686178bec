/*
 * Collects device facts, each read with its own fallback so one failing source never stops the
 * others. Lookups that can throw return "", 0 or false instead. The environment checks (virtual,
 * rooted, hooked, proxy, VPN, emulator, development mode, mock GPS) each give one boolean.
 */
package com.welsalin.ads.core.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.welsalin.ads.core.internal.utils.detect.HookDetector;
import com.welsalin.ads.core.internal.utils.detect.ProcessDetector;
import com.welsalin.ads.core.internal.utils.detect.RootDetector;

import java.security.MessageDigest;

/**
 * Device facts the config and reward requests send with their device info.
 */
public class DeviceUtils {

    /**
     * If the WebView user agent cannot be read, the JVM's http.agent property is used, and "" when
     * that is unset too.
     */
    public static String getUa(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception | Error e) {
            String ua = System.getProperty("http.agent");
            return ua != null ? ua : "";
        }
    }

    public static String getCPU() {
        // The first supported ABI is the device's preferred one. Build.HARDWARE is used only when
        // the ABI list is null or empty.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            // The numeric operator code of the current network, or "" with no telephony service or
            // on failure.
            return tm != null && tm.getNetworkOperator() != null ? tm.getNetworkOperator() : "";
        } catch (Exception | Error e) {
            return "";
        }
    }

    /**
     * @return 1 when a ready SIM card is in the device, else 0.
     */
    public static int getSimNum(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
        } catch (Exception | Error e) {
            return 0;
        }
    }

    public static String getBtName(Context context) {
        try {
            String name = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            return name != null ? name : "";
        } catch (Exception | Error e) {
            return "";
        }
    }

    /**
     * Hashes only the first signing certificate. The 20-byte SHA-1 becomes a 40-character
     * lowercase hex string through AESUtil.bytesToHex. Any failure, or no signatures, gives "".
     */
    public static String getKeyStoreSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            return AESUtil.bytesToHex(digest);
        } catch (Exception | Error e) {
            return "";
        }
    }

    /** Runs inside a virtual app container (its process shows up twice). */
    public static boolean isVirtual() {
        try {
            return ProcessDetector.checkDuplicateProcess();
        } catch (Exception | Error e) {
            return false;
        }
    }

    /**
     * Each detector wrapper turns an exception or error from the detector into false.
     */
    public static boolean isRooted() {
        try {
            return RootDetector.isRooted();
        } catch (Exception | Error e) {
            return false;
        }
    }

    public static boolean isHooked(Context context) {
        try {
            return HookDetector.isHooked(context);
        } catch (Exception | Error e) {
            return false;
        }
    }

    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Counts as a proxy only when both the host and port system properties are non-empty. A
        // host without a port gives false.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port);
    }

    public static boolean isVPNConnected() {
        try {
            // Uses the SDK's default context rather than a parameter. Any failure, including a
            // missing context or service, gives false.
            Context context = com.welsalin.ads.core.api.WelsaLinAds.getDefault().getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception | Error e) {
            return false;
        }
    }

    public static boolean isEmulator(Context context) {
        // True as soon as any one build field matches a known emulator marker, for example a
        // fingerprint starting with "generic" or hardware "ranchu".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /** USB debugging or the app itself is debuggable. */
    public static boolean inDevelopmentMode(Context context) {
        try {
            // Example: ADB_ENABLED set to 1 on a release build gives true. A debuggable build with
            // ADB off also gives true.
            boolean adb = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return adb || debuggable;
        } catch (Exception | Error e) {
            return false;
        }
    }

    public static boolean hasLightSensor(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        } catch (Exception | Error e) {
            return false;
        }
    }

    /** The last known location comes from a mock provider. */
    public static boolean isFakeGPS(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Looks only at the GPS provider's last fix. With no fix, or without location
            // permission (SecurityException), the result is false.
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null && location.isFromMockProvider();
        } catch (Exception | Error e) {
            return false;
        }
    }
}
