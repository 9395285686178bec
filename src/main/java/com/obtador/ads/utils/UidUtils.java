package com.obtador.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/** A random id made on first use and kept for the install. */
public final class UidUtils {

    public static synchronized String getUid(Context context) {
        String uid = PrefsUtils.getInstance().getString(context, "nath_uid", "uid");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            PrefsUtils.getInstance().putString(context, "nath_uid", "uid", uid);
        }
        return uid;
    }
}
