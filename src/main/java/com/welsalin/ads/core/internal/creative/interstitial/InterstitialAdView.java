/*
 * A web-based ad view that also holds an AdShownListener, which InterstitialActivity reads to
 * report when the ad is shown and closed.
 */
package com.welsalin.ads.core.internal.creative.interstitial;

import android.content.Context;

import com.welsalin.ads.core.internal.creative.web.AdWebView;

public class InterstitialAdView extends AdWebView {

    private AdShownListener shownListener;

	public InterstitialAdView(Context context) {
		super(context);
	}

    public void setAdShownListener(AdShownListener listener) {
        shownListener = listener;
    }

    public AdShownListener getAdShownListener() {
        return shownListener;
    }

    /**
     * onShown is called from the activity's onCreate, onClose from its onDestroy.
     */
    public interface AdShownListener {
        void onShown();
        void onClose();
    }

}
