/*
 * Holds process-wide static settings that other classes read through the getters; all three are
 * null until init runs.
 */
package com.prirato.base;

import android.content.Context;

/**
 * 基础 SDK 入口：保存应用 context、应用 id 和用户 id，供各策略模块使用
 */
public final class PriraTo {
    private static Context context;
    private static String appId;
    private static String userId;

    private PriraTo() {
    }

    /**
     * 初始化，宿主应用启动时调用
     */
    public static void init(Context context, String appId, String userId) {
        // Keeping the application context rather than the caller's avoids holding an activity past
        // its life; calling init again replaces all three values.
        PriraTo.context = context.getApplicationContext();
        PriraTo.appId = appId;
        PriraTo.userId = userId;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getUserId() {
        return userId;
    }
}
