package com.fenvitro.unified.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.fenvitro.unified.sdk.log.Logger;

/**
 * Registers the app with the WeChat open SDK when the app packs it (found by name). Skipped when
 * the app id is empty; a missing SDK throws to the caller, which logs it.
 */
public class WeChatHelper {

    public static void init(Context context, String weChatAppId) throws Exception {
        if (TextUtils.isEmpty(weChatAppId)) {
            Logger.warn("WeChatHelper", "WeChatAppId is empty");
            return;
        }
        Class<?> factory = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        Object api = factory.getMethod("createWXAPI", Context.class, String.class, boolean.class)
                .invoke(null, context, weChatAppId, true);
        api.getClass().getMethod("registerApp", String.class).invoke(api, weChatAppId);
        Logger.debug("WeChatHelper", "registerApp: " + weChatAppId);
    }
}
