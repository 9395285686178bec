/*
 * Maps the active network that ConnectivityManager reports to a small integer code, and falls back
 * to 0 whenever the state cannot be read.
 */
package com.obtador.ads.data.env.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypeUtils {

    /** Connection type: 0 unknown or none, 1 ethernet, 2 wifi, 3 cellular. */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A missing active network and one that is not yet connected both give 0, so callers
            // cannot tell being offline from an unknown type.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                case ConnectivityManager.TYPE_WIFI:
                    return 2;
                case ConnectivityManager.TYPE_MOBILE:
                    return 3;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure is folded into 0 rather than thrown, such as a null service or the
            // SecurityException raised without the network-state permission.
            return 0;
        }
    }
}
