/*
 * Builds the parameter map every request starts from, using the values stored by PriraTo and the
 * package name of the given context; callers then add keys or overwrite them.
 */
package com.prirato.base.core;

import android.content.Context;

import com.prirato.base.PriraTo;

import java.util.HashMap;

public class CommonHelper {

    /**
     * 每个请求都带的公共参数
     */
    public static HashMap<String, Object> generateBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", PriraTo.getAppId());
        params.put("user_id", PriraTo.getUserId());
        params.put("package_name", context.getPackageName());
        return params;
    }
}
