/*
 * Wraps a network SDK's interstitial ad in the CustomInterstitial contract. The constructor
 * requires an Activity context. With any other context it logs and returns early, leaving the
 * request and ad fields null, and loadAd then fails with an invalid-request error instead of
 * loading. With an Activity, it initializes the SDK, builds a request for the placement and
 * registers a listener. That listener maps SDK callbacks to the AdListener and to the interstitial
 * listener. show needs a non-null Activity and reports the ad as shown right after asking the SDK
 * to show it.
 */
package com.welsalin.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.mediation.helper.SigmobHelper;

public class SigmobInterstitial extends CustomInterstitial {

    /**
     * Set only when the constructor got an Activity. loadAd checks it, so with any other context
     * every load fails.
     */
    private Context activityContext;
    private WindInterstitialAdRequest adRequest;
    /**
     * Stays null after the constructor's early return; isReady guards against that.
     */
    private WindInterstitialAd interstitialAd;

    @Override
    public String getNetworkSdkVersion() {
        return SigmobHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return SigmobHelper.getMediationVersion();
    }

    public SigmobInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);

        // With a non-Activity context the constructor logs and returns here. That skips SDK init
        // and leaves the request, the ad and its listener unset.
        if (!(context instanceof Activity)) {
            LogUtil.e(TAG, "Must Use Activity Context.");
            return;
        }

        // The SDK is initialized with the app id and key from the server extras before the ad
        // object is created.
        SigmobHelper.init(context,
                SigmobHelper.getAppId(lineItem.getServerExtras()),
                SigmobHelper.getAppKey(lineItem.getServerExtras()));

        activityContext = context;
        // Only the placement id is given; the other two request arguments are null.
        adRequest = new WindInterstitialAdRequest(
                SigmobHelper.getPlacementId(lineItem.getServerExtras()), null, null);

        interstitialAd = new WindInterstitialAd(adRequest);
        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                LogUtil.d(TAG, "onInterstitialAdLoadSuccess");
                // Only the full load success reports a load. The two preload callbacks below are
                // logged and nothing more.
                getAdListener().onAdLoaded();
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                LogUtil.d(TAG, "onInterstitialAdPreLoadSuccess");
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                LogUtil.d(TAG, "onInterstitialAdPreLoadFail");
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                LogUtil.d(TAG, "onInterstitialAdPlayStart");
                // Video start and end go to the interstitial listener, not to the general
                // AdListener.
                getInterstitialAdListener().onVideoStarted();
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                LogUtil.d(TAG, "onInterstitialAdPlayEnd");
                getInterstitialAdListener().onVideoCompleted();
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                LogUtil.d(TAG, "onInterstitialAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                LogUtil.d(TAG, "onInterstitialAdClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                LogUtil.e(TAG, "onInterstitialAdLoadError: " + windAdError.toString());
                // The helper converts the SDK error into the mediation layer's AdError.
                getAdListener().onAdFailedToLoad(SigmobHelper.getAdError(windAdError));
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
                // A play error is logged and reported to the listener as a close.
                LogUtil.e(TAG, "onInterstitialAdPlayError: " + windAdError.toString());
                getAdListener().onAdClosed();
            }
        });
    }

    @Override
    protected void loadAd() {
        // This is the same flag as the constructor's check. An unset activityContext yields an
        // invalid-request failure instead of a load.
        if (activityContext instanceof Activity) {
            interstitialAd.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Context Is Not Activity"));
        }
    }

    @Override
    protected boolean isReady() {
        // Returns false, rather than throwing, when the constructor returned early.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // A null activity is only logged, and no listener callback follows.
        if (activity != null) {
            showAd(activity);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    private void showAd(Activity activity) {
        // The activity is not passed to the SDK. onAdShown is reported right after the show call,
        // not from an SDK callback.
        interstitialAd.show(null);
        getAdListener().onAdShown();
    }

    @Override
    protected void destroy() {

    }
}
