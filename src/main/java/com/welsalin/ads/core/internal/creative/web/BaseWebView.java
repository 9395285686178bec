/*
 * WebView base that records when it was destroyed and switches local file and content access as
 * one setting.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 创意 WebView 基类：记录销毁状态，统一插件与文件访问设置
 */
public class BaseWebView extends WebView {

    protected boolean destroyed;

    public BaseWebView(Context context) {
        super(context);
    }

    // Restricted creatives may not reach local files or content providers
    protected void setOptions(boolean restricted) {
        // True turns off all four file and content permissions, and false turns all four on.
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(!restricted);
        settings.setAllowContentAccess(!restricted);
        settings.setAllowFileAccessFromFileURLs(!restricted);
        settings.setAllowUniversalAccessFromFileURLs(!restricted);
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
