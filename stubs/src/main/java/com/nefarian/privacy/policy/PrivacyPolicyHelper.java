// Stand-in for the privacy policy consent module. It shows no dialog: it keeps the app id a check
// was asked for in its own preferences, which clearCache wipes with the user's answer.
package com.nefarian.privacy.policy;

import android.content.Context;

import com.nefarian.privacy.policy.utils.SharedPrefHelper;

public class PrivacyPolicyHelper {

    public static void checkPrivacyPolicy(Context context, String appId) {
        SharedPrefHelper.prefs(context).edit().putString(SharedPrefHelper.KEY_APP_ID, appId).apply();
    }

    public static void clearCache(Context context) {
        SharedPrefHelper.prefs(context).edit().clear().commit();
    }

    public static String getCheckedAppId(Context context) {
        return SharedPrefHelper.prefs(context).getString(SharedPrefHelper.KEY_APP_ID, null);
    }
}
