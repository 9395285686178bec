// Stand-in for the Toutiao (Pangle) ad SDK entry point: init answers success on the main looper
// when given an app id, fail otherwise; getAdManager() hands out the stand-in ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.appId)) {
                callback.fail(4000, "empty app id");
            } else {
                callback.success();
            }
        });
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
