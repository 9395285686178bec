/*
 * Shared instance for reading and writing strings in private SharedPreferences files named on each
 * call; writes use apply, so they reach memory at once and reach disk later.
 */
package com.prirato.strategy.base.utils;

import android.content.Context;

/**
 * SharedPreferences 读写：name 为文件名，key 为键
 */
public class SPUtil {
    private static final SPUtil DEFAULT = new SPUtil();

    public static SPUtil getDefault() {
        return DEFAULT;
    }

    /**
     * @return 保存的值，没有时返回空字符串
     */
    public String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
