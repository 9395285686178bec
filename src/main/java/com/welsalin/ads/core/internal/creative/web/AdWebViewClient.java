/*
 * Intercepts each navigation the page attempts and hands the URL to a fresh UrlOpener configured
 * with UrlOpener.defaultTypes, instead of letting the WebView load it. When the opener reports
 * success, the click listener set through setClickListener is invoked.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

public class AdWebViewClient extends WebViewClient {
	private final String tag = StringDecoder.decode("");

	private final Context context;

	private View.OnClickListener clickListener;

	AdWebViewClient (Context context) {
		this.context = context;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		LogUtil.d(tag, StringDecoder.decode(""));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + url);

		// A new opener is built for each URL, so its handled flag starts false and every
		// successful open notifies the listener.
		UrlOpener.Builder builder = new UrlOpener.Builder();
		UrlOpener urlOpener = builder
				.setTypes(UrlOpener.defaultTypes)
				.setHandler(new UrlOpener.UrlHandlingListener() {
					@Override
					public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult resultType) {
						if(clickListener != null){
							// The listener receives a null View, so it must not dereference its
							// argument.
							clickListener.onClick(null);
						}
					}

					@Override
					public void urlHandlingFailed(@NonNull String url, @NonNull UrlResult resultType) {}
				})
				.build();

		urlOpener.open(context, url);

		// The method returns true whether or not the open succeeded, so the WebView never loads
		// the URL itself. Failures are ignored silently.
		return true;
	}
}
