// Stand-in for the Mobrain mediation SDK's splash: it mediates over the Toutiao stand-in alone (the
// backfill network info is accepted). loadAd() loads a Toutiao splash ad for the code id (an empty
// id fails with 40006) and keeps it as the served PangleSplashAd behind its adapter listener;
// showAd() puts its view into the container and passes show, click, skip and dismiss (time over)
// on. getShowEcpm() names the serving network (Toutiao, platform 1). Callbacks run on the main looper.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener;
import com.bytedance.msdk.adapter.pangle.PangleSplashAdapter;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.base.TTBaseAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

public class GMSplashAd {
    private final Activity activity;
    private final String codeId;
    private final List<String> adLoadInfoList = new ArrayList<>();
    private ITTAdapterSplashAdListener adapterListener;
    private GMSplashAdListener listener;
    private TTSplashAd splashAd;
    private boolean shown;

    public GMSplashAd(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot and its timeout are ignored here and a fixed 5000 ms is passed on, whereas the SDK
     * uses the slot's settings and mediates across the configured networks.
     */
    public void loadAd(GMAdSlotSplash slot, GMNetworkRequestInfo backfill, GMSplashAdLoadCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSplashAdLoadFail(new AdError(40006, "empty code id")));
            return;
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadSplashAd(new AdSlot.Builder().setCodeId(codeId).build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                adLoadInfoList.add("pangle " + codeId + ": " + code + " " + message);
                callback.onSplashAdLoadFail(new AdError(code, message));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                adLoadInfoList.add("pangle " + codeId + ": loaded");
                splashAd = ad;
                adapterListener = new AdapterListener();
                adapterListener.onAdLoaded(new PangleSplashAdapter.PangleSplashAd(ad));
                callback.onSplashAdLoadSuccess();
            }

            @Override
            public void onTimeout() {
                adLoadInfoList.add("pangle " + codeId + ": timeout");
                callback.onAdLoadTimeout();
            }
        }, 5000);
    }

    public List<String> getAdLoadInfoList() {
        return adLoadInfoList;
    }

    public boolean isReady() {
        return splashAd != null && !shown;
    }

    public GMAdEcpmInfo getShowEcpm() {
        // The eCPM is a fixed value in this stub, whereas the SDK reports the price of the ad that
        // was shown.
        return shown ? new GMAdEcpmInfo(1, codeId, "100", false, null) : null;
    }

    public void showAd(ViewGroup container) {
        if (splashAd == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdShowFail(new AdError(40004, "no ad to show")));
            return;
        }
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                shown = true;
                listener.onAdShow();
            }

            @Override
            public void onAdClicked(View view, int type) {
                listener.onAdClicked();
            }

            @Override
            public void onAdSkip() {
                listener.onAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                listener.onAdDismiss();
            }
        });
        container.addView(splashAd.getSplashView());
    }

    public void destroy() {
        splashAd = null;
        adapterListener = null;
    }

    private static class AdapterListener implements ITTAdapterSplashAdListener {
        private TTBaseAd ad;

        @Override
        public void onAdLoaded(TTBaseAd ad) {
            this.ad = ad;
        }
    }
}
