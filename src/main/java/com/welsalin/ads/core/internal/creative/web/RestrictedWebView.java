/*
 * A WebView on BaseWebView with scrollbars and zoom turned off, a transparent background, and
 * setOptions(true) applied when constructed. loadUrl passes on only URLs that start with a fixed
 * prefix. stopLoading turns JavaScript off before stopping, and does nothing once the view is
 * destroyed or has no settings.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

public class RestrictedWebView extends BaseWebView {
    /**
     * The tag uses the runtime class, so log lines from an AdWebView carry the name "AdWebView".
     */
    private final String tag = getClass().getSimpleName();

    public RestrictedWebView(Context context) {
        super(context);

        disableScrollbars();
        setOptions(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void loadUrl(@Nullable String url) {
        // A null URL is dropped silently. A URL with any other prefix is logged and dropped.
        if (null == url) {
            return;
        }
        if (url.startsWith(StringDecoder.decode(""))) {
            super.loadUrl(url);
        } else {
            LogUtil.d(tag,StringDecoder.decode("") + url);
        }
    }

    @Override
    public void stopLoading() {
        // destroyed is the inherited flag. After it is set, stopLoading logs and returns.
        if (destroyed) {
            LogUtil.d(tag,
                    StringDecoder.decode(""));
            return;
        }

        WebSettings webSettings = getSettings();
        if(webSettings == null){
            LogUtil.d(tag,
                    StringDecoder.decode(""));
            return;
        }

        // JavaScript stays off after stopping. Nothing shown here turns it back on, so later loads
        // in this view run without script.
        webSettings.setJavaScriptEnabled(false);
        super.stopLoading();
    }

    private void disableScrollbars() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        getSettings().setSupportZoom(false);
    }
}
