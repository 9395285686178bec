// Stand-in for the Mintegral ad SDK's switches.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static boolean DEBUG = false;
}
