/*
 * Reads the network operator's display name from TelephonyManager, mapping a missing service, a
 * null name or any exception to an empty string.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CarrierUtils {

    /** The network operator's name, "" when unknown. */
    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
