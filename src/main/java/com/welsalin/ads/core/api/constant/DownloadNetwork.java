package com.welsalin.ads.core.api.constant;

import java.util.Arrays;
import java.util.List;

/**
 * On which connections an app download from an ad starts without asking the user first.
 */
public final class DownloadNetwork {

    /** Download directly on every connection. */
    public static final int ALL = 1;
    /** Always ask before downloading. */
    public static final int NONE = 2;
    /** Download directly on mobile connections only. */
    public static final int MOBILE = 3;
    /** Download directly on WiFi only. */
    public static final int WIFI = 4;

    private DownloadNetwork() {
    }

    public static List<Integer> allNetworkList() {
        return Arrays.asList(ALL, NONE, MOBILE, WIFI);
    }

    public static String getDesc(int downloadNetwork) {
        switch (downloadNetwork) {
            case ALL:
                return "ALL";
            case NONE:
                return "NONE";
            case MOBILE:
                return "MOBILE";
            case WIFI:
                return "WIFI";
            default:
                return "UNKNOWN(" + downloadNetwork + ")";
        }
    }
}
