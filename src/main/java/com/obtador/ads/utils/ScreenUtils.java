/*
 * Reads the density and pixel size from the display metrics of the given context's resources,
 * fresh on each call, with nothing cached.
 */
package com.obtador.ads.utils;

import android.content.Context;

public final class ScreenUtils {

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
