// Stand-in for the Toutiao ad SDK's location that an app may hand over through TTCustomController.
package com.bytedance.sdk.openadsdk;

public class TTLocation {
    private final double latitude;
    private final double longitude;

    public TTLocation(double latitude, double longitude) {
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
