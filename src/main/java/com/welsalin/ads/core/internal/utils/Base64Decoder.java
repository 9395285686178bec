package com.welsalin.ads.core.internal.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text to its UTF-8 string; "" for empty or malformed input.
 */
public class Base64Decoder {

    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }
}
