// Stand-in for the event SDK's OAID helper. The OAID comes from a phone maker's identifier
// service; no such service runs here, so no OAID can be read.
package com.satori.sdk.io.event.oaid;

import android.content.Context;

public final class Util {

    private Util() {
    }

    public static boolean canReadOAID(Context context) {
        return false;
    }
}
