/*
 * Loads the bid's clickUrl in a WebView and keeps http and https navigation inside it, handing any
 * other scheme to an app that can view it. Back steps through the page history before leaving.
 */
package com.obtador.ads.core.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtador.ads.data.bid.model.BidInfo;

/** Shows the landing page of the ad in the "bid_info" extra; other schemes go to their apps. */
public class WebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BidInfo bidInfo = (BidInfo) getIntent().getSerializableExtra("bid_info");
        if (bidInfo == null || TextUtils.isEmpty(bidInfo.clickUrl)) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load web links itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True stops the WebView from loading a scheme it cannot show.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(bidInfo.clickUrl);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // webView is null when onCreate finished early for a missing bid or clickUrl.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
