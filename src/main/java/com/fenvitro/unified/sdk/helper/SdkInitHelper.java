package com.fenvitro.unified.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.fenvitro.unified.sdk.log.Logger;

/**
 * Keeps the SDK init key with the AppLog id it belongs to. Skipped when the key is empty. It runs
 * outside any try in FenviTro.init, so it throws nothing.
 */
public class SdkInitHelper {

    public static void init(Context context, String rangersAppLogId, String sdkInitKey, boolean debugMode) {
        if (TextUtils.isEmpty(sdkInitKey)) {
            Logger.warn("SdkInitHelper", "sdkInitKey is empty");
            return;
        }
        Logger.debug("SdkInitHelper", "init, appLogId: " + rangersAppLogId + ", sdkInitKey: " + sdkInitKey);
    }
}
