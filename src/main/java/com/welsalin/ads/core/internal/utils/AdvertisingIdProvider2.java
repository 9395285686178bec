package com.welsalin.ads.core.internal.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;

import java.util.concurrent.Executors;

/**
 * 获取广告id的工具类
 * <p>
 * Utility class for retrieving advertising ID (AAID).
 * </p>
 */
public class AdvertisingIdProvider2 {

    private static final String unusedKey = StringDecoder.decode("");

    private static String cachedId = null;

    @Nullable
    public static String getAdvertisingId(Context context) {
        String deviceId = new AdvertisingIdProvider(context).readSetting();

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return null;
    }

    /**
     * 异步获取广告ID
     * <p>
     * Asynchronously fetch the advertising ID.
     * </p>
     *
     * @param context  the application context
     * @param callback callback to receive the ID (or null if unavailable)
     */
    public static void fetchAdvertisingId(final Context context, final IdCallback callback) {
        // 如果已经缓存过id，那么先返回缓存的id
        if (cachedId != null) {
            callback.onResult(cachedId);
        }

        // 每次都开异步线程重新查询id
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cachedId = AdvertisingIdClient.getAdvertisingInfo(context).getAdvertisingId();
                } catch (Exception | Error ignored) {
                }
                callback.onResult(cachedId);
            }
        });
    }

    /**
     * Callback interface for advertising ID retrieval.
     */
    public interface IdCallback {
        /**
         * Called when the advertising ID is ready (or unavailable).
         *
         * @param id the advertising ID or null
         */
        void onResult(@Nullable String id);
    }
}
