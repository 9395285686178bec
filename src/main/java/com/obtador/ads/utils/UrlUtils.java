/*
 * Sends a GET through HttpUtils2 only for an http or https address, and logs the outcome only
 * through Logger2.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.webkit.URLUtil;

import com.obtador.ads.http.HttpUtils2;

public final class UrlUtils {

    /** Requests the URL (GET) and ignores the answer. */
    public static void requestUrl(Context context, final String url) {
        if (!isValid(url)) {
            return;
        }
        HttpUtils2.request(url, null, new HttpUtils2.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Logger2.log("UrlUtils", "requested " + url);
            }

            @Override
            public void onFail(int errCode) {
                Logger2.log("UrlUtils", "request " + url + " failed: " + errCode);
            }
        });
    }

    public static boolean isValid(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
