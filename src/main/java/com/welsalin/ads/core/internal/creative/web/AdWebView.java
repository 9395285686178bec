/*
 * An ad WebView with JavaScript enabled that registers itself as a script bridge. The page reports
 * its own load result by calling onAdLoaded or onAdFailedToLoad, and these forward to the
 * LoadListener set through setAdLoadListener. Navigations are routed through AdWebViewClient,
 * which fires the click listener given to setAdClickListener. Android runs bridge methods on a
 * background thread rather than the UI thread.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

public class AdWebView extends RestrictedWebView {
    private final String tag = StringDecoder.decode("");

    private AdWebViewClient client;
    private UrlOpener.LoadListener loadListener;

    public AdWebView(Context context) {
        super(context);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The registered object is this view, so page script can reach only the methods marked
        // @JavascriptInterface.
        addJavascriptInterface(this, StringDecoder.decode(""));

        // The client is kept in a field so that setAdClickListener can pass the listener on to it
        // later.
        client = new AdWebViewClient(context);
        setWebViewClient(client);
    }

    @JavascriptInterface
    public void onAdLoaded() {
        LogUtil.d(tag, StringDecoder.decode(""));
        // A callback that arrives before setAdLoadListener is called is only logged.
        if(loadListener != null){
            loadListener.onFinishLoad();
        }
    }

    @JavascriptInterface
    public void onAdFailedToLoad(int code, String errorMessage){
        LogUtil.d(tag, StringDecoder.decode("") + code+ StringDecoder.decode("") + errorMessage);
        if(loadListener != null){
            loadListener.onFailLoad(code, errorMessage);
        }

    }

    public void setAdClickListener(View.OnClickListener clickListener) {
        client.setClickListener(clickListener);
    }

    public void setAdLoadListener(UrlOpener.LoadListener loadListener){
        this.loadListener = loadListener;
    }

    public void loadHtml(String html) {
        // The MIME type and encoding passed here are fixed constants. Content loaded through
        // loadData bypasses the prefix check in RestrictedWebView.loadUrl.
        loadData(html, StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
