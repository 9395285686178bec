// Stand-in for the Mobrain mediation SDK's rewarded ad: it mediates over the Toutiao stand-in alone.
// loadAd() loads a Toutiao rewarded ad for the code id (an empty id fails with 40006) and keeps it
// as the served TTBaseAd behind its adapter listener; showRewardAd() plays it and passes its
// callbacks on. getShowEcpm() names the serving network (Toutiao, platform 1) and hands back the
// request's custom data. Callbacks run on the main looper.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.listener.ITTAdapterRewardedAdListener;
import com.bytedance.msdk.adapter.pangle.PangleRewardLoader;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GMRewardAd {
    private final Activity activity;
    private final String codeId;
    private final List<String> adLoadInfoList = new ArrayList<>();
    private ITTAdapterRewardedAdListener adapterListener;
    private TTRewardVideoAd rewardVideoAd;
    private GMRewardedAdListener listener;
    private Map<String, String> customData;
    private boolean shown;

    public GMRewardAd(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        customData = slot.customData;
        if (TextUtils.isEmpty(codeId)) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onRewardVideoLoadFail(new AdError(40006, "empty code id")));
            return;
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Only Toutiao is asked, so a Toutiao error fails the whole load here, whereas the SDK
        // could still fill the request from another network it mediates.
        adNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(codeId).build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                adLoadInfoList.add("pangle " + codeId + ": " + code + " " + message);
                callback.onRewardVideoLoadFail(new AdError(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                callback.onRewardVideoAdLoad();
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                adLoadInfoList.add("pangle " + codeId + ": loaded");
                rewardVideoAd = ad;
                shown = false;
                adapterListener = new AdapterListener();
                adapterListener.onAdLoaded(new TTBaseAd(new PangleRewardLoader.PangleRewardVideo(ad)));
                callback.onRewardVideoCached();
            }
        });
    }

    public List<String> getAdLoadInfoList() {
        return adLoadInfoList;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The network is fixed to Toutiao and the price to 100 in this stub, while the SDK reports the
     * network and price that actually served the shown ad.
     */
    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(1, codeId, "100", false, customData) : null;
    }

    public void showRewardAd(Activity activity) {
        if (rewardVideoAd == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onRewardedAdShowFail(new AdError(40004, "no ad to show")));
            return;
        }
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                shown = true;
                listener.onRewardedAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onRewardClick();
            }

            @Override
            public void onAdClose() {
                listener.onRewardedAdClosed();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                listener.onVideoError();
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {
                listener.onRewardVerify(new RewardItem(verify, name, amount));
            }

            @Override
            public void onRewardArrived(boolean valid, int type, Bundle extraInfo) {
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkippedVideo();
            }
        });
        rewardVideoAd.showRewardVideoAd(activity);
    }

    public void destroy() {
        rewardVideoAd = null;
        adapterListener = null;
    }

    private static class AdapterListener implements ITTAdapterRewardedAdListener {
        private TTBaseAd ad;

        @Override
        public void onAdLoaded(TTBaseAd ad) {
            this.ad = ad;
        }
    }
}
