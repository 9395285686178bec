package com.welsalin.ads.core.internal.utils;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a file the app ships in its assets; "" when it is missing.
 */
public class AssetReader {

    public static String readAssetAsString(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return StreamUtil.readStream(in, StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }
}
