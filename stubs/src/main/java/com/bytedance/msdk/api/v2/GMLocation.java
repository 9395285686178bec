// Stand-in for the Mobrain mediation SDK's location that an app may hand over through GMPrivacyConfig.
package com.bytedance.msdk.api.v2;

public class GMLocation {
    private final double latitude;
    private final double longitude;

    public GMLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
