// Stand-in for the Mintegral ad SDK's native ad content.
package com.mbridge.msdk.out;

import android.graphics.drawable.Drawable;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Mintegral ad " + unitId;
    }

    public String getAppDesc() {
        return "Stand-in ad of unit " + unitId;
    }

    public String getAdCall() {
        return "Open";
    }

    public String getPackageName() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public double getRating() {
        return 0;
    }

    public Drawable getIconDrawable() {
        return null;
    }
}
