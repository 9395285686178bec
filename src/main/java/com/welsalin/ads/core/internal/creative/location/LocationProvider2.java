/*
 * Returns a location from LocationSource.requestLocation, called with the argument 6 and
 * LocationSource's default provider.
 */
package com.welsalin.ads.core.internal.creative.location;

import android.content.Context;
import android.location.Location;

/**
 *
 * 地理位置提供者
 *
 */

public class LocationProvider2 {
    public static Location getLocation(Context context) {
        return LocationSource.requestLocation(context, 6, LocationSource.DEFAULT_PROVIDER);
    }
}
