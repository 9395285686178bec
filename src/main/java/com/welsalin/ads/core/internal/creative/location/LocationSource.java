/*
 * Reads the last known location from GPS, from the network provider or from the newer of both, and
 * rounds its coordinates. Each source is asked only when its own permission or fine location is
 * granted. A missing permission, a missing manager, a SecurityException or an
 * IllegalArgumentException yields null for that source.
 */
package com.welsalin.ads.core.internal.creative.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.welsalin.ads.core.internal.creative.AdCreativeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 读取设备最近一次的位置，按给定小数位截断
 */
public class LocationSource {

    public enum Provider {
        GPS,
        NETWORK,
        // the newer of the GPS and network fixes
        BEST
    }

    public static final Provider DEFAULT_PROVIDER = Provider.BEST;

    public static Location requestLocation(Context context, int digits, Provider provider) {
        Location location = null;
        if (provider != Provider.NETWORK) {
            location = lastKnown(context, LocationManager.GPS_PROVIDER, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (provider != Provider.GPS) {
            Location network = lastKnown(context, LocationManager.NETWORK_PROVIDER, Manifest.permission.ACCESS_COARSE_LOCATION);
            // The network fix replaces GPS when GPS gave none or the network fix is strictly
            // newer. When GPS is asked alone, this block is skipped.
            if (location == null || (network != null && network.getTime() > location.getTime())) {
                location = network;
            }
        }
        // Negative digits leave the coordinates as they are. Otherwise HALF_DOWN rounds a tie
        // toward zero, so 31.234565 at 5 digits becomes 31.23456 and 31.234566 becomes 31.23457.
        if (location != null && digits >= 0) {
            location.setLatitude(BigDecimal.valueOf(location.getLatitude()).setScale(digits, RoundingMode.HALF_DOWN).doubleValue());
            location.setLongitude(BigDecimal.valueOf(location.getLongitude()).setScale(digits, RoundingMode.HALF_DOWN).doubleValue());
        }
        return location;
    }

    private static Location lastKnown(Context context, String name, String permission) {
        if (!AdCreativeUtils.hasPermission(context, permission)
                && !AdCreativeUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager == null ? null : manager.getLastKnownLocation(name);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
