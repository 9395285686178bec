package com.fenvitro.unified.sdk.helper;

import android.content.Context;

public class LaunchTimeHelper {

    /**
     * The time FenviTro.init first ran, or 0 before that (and after clearCache).
     */
    public static long getFirstLaunchTime(Context context) {
        return context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getLong("key_first_launch_time", 0);
    }
}
