/*
 * Finds the interface named wlan0 and formats its hardware address as uppercase hex pairs joined
 * by colons. For example, the bytes 0A 1B give "0A:1B".
 */
package com.welsalin.ads.core.internal.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's WLAN hardware address read from its network interfaces; "" when unavailable.
 */
public class MacAddressUtil {

    public static String getMacAddress2(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // wlan0 exists but gives no address: "" is returned at once, without looking at
                // other interfaces.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                // Drops the trailing colon that the loop appends after the last pair.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }
}
