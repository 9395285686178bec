/*
 * Keeps the advertising ID in a static field that loadAdvertisingId fills through
 * AdvertisingIdProvider2. When the callback delivers an empty ID, the provider's getAdvertisingId
 * is tried as a fallback. getAdvertisingId returns the default constant until a non-empty ID has
 * been stored.
 */
package com.welsalin.ads.core.internal.creative;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.internal.utils.AdvertisingIdProvider2;

public class AdvertisingIdHolder {
    private static final String tag = StringDecoder.decode("");

    private static final String defaultId = StringDecoder.decode("");

    /**
     * Stays null until a non-empty ID arrives. The shown code never resets it to null, and an
     * empty result leaves any earlier value in place.
     */
    private static String advertisingId = null;

    public static void loadAdvertisingId(final Context context) {
        AdvertisingIdProvider2.fetchAdvertisingId(context, new AdvertisingIdProvider2.IdCallback() {
            @Override
            public void onResult(@Nullable String id) {
                // Both null and "" count as empty here.
                if (TextUtils.isEmpty(id)) {
                    String fallbackId = AdvertisingIdProvider2.getAdvertisingId(context);
                    if (!TextUtils.isEmpty(fallbackId)) {
                        AdvertisingIdHolder.advertisingId = fallbackId;
                    }
                } else {
                    AdvertisingIdHolder.advertisingId = id;
                }
            }
        });
    }

    public static String getAdvertisingId() {
        return advertisingId == null ? defaultId : advertisingId;
    }
}
