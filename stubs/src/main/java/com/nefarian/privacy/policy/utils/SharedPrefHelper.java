// Stand-in for the privacy policy consent module's stored state.
package com.nefarian.privacy.policy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_AGREE = "agree";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    public static boolean isUserAgreePolicy(Context context) {
        return prefs(context).getBoolean(KEY_AGREE, false);
    }
}
