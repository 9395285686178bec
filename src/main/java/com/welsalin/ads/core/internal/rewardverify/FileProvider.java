package com.welsalin.ads.core.internal.rewardverify;

import android.os.Environment;

/**
 * State of the device's shared storage, sent with a reward verify request.
 */
public class FileProvider {

    public static String getStatus() {
        try {
            return Environment.getExternalStorageState();
        } catch (Exception | Error e) {
            return Environment.MEDIA_UNKNOWN;
        }
    }
}
