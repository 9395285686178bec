/*
 * Two independent static configurators for a WebView. setupChromeClient installs a chrome client
 * that logs each JavaScript dialog and answers it immediately. disableThirdPartyCookies turns off
 * third-party cookies for the given view on API 21 and above. Callers invoke either one on the
 * view they want to configure.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

public class WebViewSetup {
    private static final String tag = StringDecoder.decode("");

    // Sets a WebChromeClient that logs messages that are intercepted
    public static void setupChromeClient(@NonNull WebView webView) {
        // Each override returns true, which tells the WebView the dialog was handled, so none is
        // ever shown to the user. An alert is dismissed and a confirm is answered as OK. A prompt
        // is confirmed without supplying a value. A beforeunload dialog is confirmed, so the page
        // is allowed to leave.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(@NonNull WebView view, @NonNull String url,@NonNull String message,
                                     @NonNull JsResult result) {
                LogUtil.d(StringDecoder.decode(""), message);
                result.confirm(); // Allows the page's execution to continue
                return true;
            }

            @Override
            public boolean onJsConfirm(@NonNull WebView view, @NonNull String url, @NonNull String message,
                                       @NonNull JsResult result) {
                LogUtil.d(StringDecoder.decode(""),message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(@NonNull WebView view, @NonNull String url, @NonNull String message,
                                      @NonNull String defaultValue, @NonNull JsPromptResult result) {
                LogUtil.d(StringDecoder.decode(""), message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(@NonNull WebView view, @NonNull String url, @NonNull String message,
                                            @NonNull JsResult result) {
                LogUtil.d(StringDecoder.decode(""), message);
                result.confirm();
                return true;
            }
        });
    }

    // Sets third-party cookies to be disabled for the WebView
    public static void disableThirdPartyCookies(@NonNull WebView webView) {
        CookieManager manager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from Lollipop onward. Older versions keep the
        // default cookie policy, although the CookieManager is still obtained.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setAcceptThirdPartyCookies(webView, false);
        }
    }
}
