package com.welsalin.ads.core.internal.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;

import java.util.UUID;

public class DeviceUuid {

    /**
     * Generate a stable UUID based on the device id, package name, and app id.
     */
    private static synchronized String generateUuid(Context context) {
        String deviceId = new AdvertisingIdProvider(context).readSetting();
        String pkg = context.getPackageName();
        String appId = WelsaLinAds.getDefault().getAppId();

        deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        pkg = TextUtils.isEmpty(pkg) ? "" : pkg;
        appId = TextUtils.isEmpty(appId) ? "" : appId;

        long lower = java.util.Objects.hashCode(HashUtil.hash(deviceId + StringDecoder.decode("") + pkg + StringDecoder.decode("") + appId));
        long upper = ((long) deviceId.hashCode() << 32) | ((pkg.hashCode() & 0xFFFFL) << 16) | (appId.hashCode() & 0xFFFFL);

        UUID uuid = new UUID(lower, upper);
        return uuid.toString();
    }

    /** Retrieve existing UUID or generate and persist a new one. */
    private static String getOrCreateUuid(Context context) {
        String stored = SpUtil.getDefault().getString(StringDecoder.decode(""));
        if (TextUtils.isEmpty(stored)) {
            stored = generateUuid(context);
            SpUtil.getDefault().putString(StringDecoder.decode(""), stored);
        } else {
            // Ensure consistency between regenerated UUID and stored one
            String regenerated = generateUuid(context);
            if (!TextUtils.equals(HashUtil.hash(stored), HashUtil.hash(regenerated))) {
                stored = regenerated;
                SpUtil.getDefault().putString(StringDecoder.decode(""), stored);
            }
        }
        return stored;
    }

    /** Public accessor for the UUID. */
    public static String getDeviceUuid(Context context) {
        return getOrCreateUuid(context);
    }
}
