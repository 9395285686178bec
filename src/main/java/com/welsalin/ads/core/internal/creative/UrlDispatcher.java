/*
 * Forwards tracking URLs to the EventSender singleton one at a time, in list order.
 */
package com.welsalin.ads.core.internal.creative;

import android.content.Context;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.internal.events.EventSender;

import java.util.List;

public class UrlDispatcher {
    private static final String tag = StringDecoder.decode("");

    // 发送一个URL
    public static void dispatchUrl(Context context, String trackUrl) {
        EventSender.getInstance().send(trackUrl);
    }

    // 发送URL列表
    public static void dispatchUrls(Context context, List<String> trackUrls) {
        // A null or empty list sends nothing. Duplicate URLs in the list are each sent separately.
        if (trackUrls == null || trackUrls.isEmpty()) {
            return;
        }

        for (String trackUrl : trackUrls) {
            dispatchUrl(context, trackUrl);
        }
    }
}
