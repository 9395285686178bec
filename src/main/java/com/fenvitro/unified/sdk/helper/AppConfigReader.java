package com.fenvitro.unified.sdk.helper;

import android.content.Context;
import android.content.res.Resources;

import com.fenvitro.unified.sdk.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the app key config the app ships as the raw resource fenvitro_config (a JSON file in
 * res/raw; the app's own file replaces the library's empty one). Gives "" when it can't be read.
 */
public class AppConfigReader {

    public static String read(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("fenvitro_config", "raw", context.getPackageName());
        if (resId == 0) {
            Logger.warn("AppConfigReader", "res/raw/fenvitro_config not found");
            return "";
        }
        try (InputStream in = resources.openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.warn("AppConfigReader", "read fenvitro_config failed: " + e);
            return "";
        }
    }
}
