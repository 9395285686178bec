package com.welsalin.ads.dataflyer.identity2;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.dataflyer.StringCrypto;

public final class AdvertisingIdProvider {
    public final static String unknownId = StringCrypto.decode("");
    private static String cachedId;

    public static void prefetch(final Context context) {
        new Thread(new Runnable() {
            public final void run() {
                AdvertisingIdProvider.getAdvertisingId(context);
            }
        }).start();
    }

    public static String getAdvertisingId(Context context) {
        if (context == null) {
            if (unknownId.equals(cachedId)) {
                return "";
            } else {
                return cachedId;
            }
        } else {
            if (TextUtils.isEmpty(cachedId)) {
                cachedId = unknownId;
                try {
                    AdvertisingIdClient.IdInfo idInfo = AdvertisingIdClient.getAdvertisingInfo(context);
                    cachedId = idInfo.id;
                } catch (Exception ignore) {
                    cachedId = unknownId;
                } catch (Error ignore) {
                    cachedId = unknownId;
                }
                return cachedId;
            }
            if (unknownId.equals(cachedId)) {
                return "";
            } else {
                return cachedId;
            }
        }
    }
}
