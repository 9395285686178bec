package com.fenvitro.unified.sdk.helper;

import android.content.Context;

import com.fenvitro.unified.sdk.log.Logger;

/**
 * Starts the Udesk customer service SDK when the app packs it. It is found by name, and its
 * absence or failure is caught here because FenviTro.init calls this outside any try.
 */
public class UdeskHelper {

    public static void init(Context context, String domain, String appKey, String appId) {
        Logger.debug("UdeskHelper", "init Udesk, domain: " + domain + ", appKey: " + appKey + ", appId: " + appId);
        try {
            Class<?> manager = Class.forName("cn.udesk.UdeskSDKManager");
            Object instance = manager.getMethod("getInstance").invoke(null);
            manager.getMethod("initApiKey", Context.class, String.class, String.class, String.class)
                    .invoke(instance, context, domain, appKey, appId);
        } catch (ClassNotFoundException e) {
            Logger.debug("UdeskHelper", "don't add sdk");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
