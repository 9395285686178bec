/*
 * Adapts a Sigmob rewarded video to the mediation layer's CustomRewardedVideo contract. The
 * constructor initializes the Sigmob SDK from the line item's server extras, builds one request
 * and one ad object for the placement, and registers a listener that turns each Sigmob callback
 * into the matching getAdListener() call. loadAd, isReady and show all act on that single ad
 * object. The ad object exists only when construction received an Activity context.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.mediation.helper.SigmobHelper;

public class SigmobRewardedVideo extends CustomRewardedVideo {

    /**
     * Null when the constructor got a non-Activity context, a case isReady guards against directly
     * and loadAd through the context field.
     */
    private WindRewardVideoAd rewardVideoAd;
    private WindRewardAdRequest adRequest;
    /**
     * Assigned in the same branch as the ad object, so a null here means no ad object was built.
     */
    private Context context;


    @Override
    public String getNetworkSdkVersion() {
        return SigmobHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return SigmobHelper.getMediationVersion();
    }

    @Override
    public Object getNetworkAd() {
        return rewardVideoAd;
    }

    public SigmobRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Without an Activity, no SDK init, request or listener is set up; the instance stays
        // empty and loadAd later reports the failure to the listener.
        if(!(context instanceof Activity)){
            LogUtil.e(TAG,"Must Use Activity Context.");
            return;
        }
        SigmobHelper.init(context, SigmobHelper.getAppId(lineItem.getServerExtras())
                ,SigmobHelper.getAppKey(lineItem.getServerExtras()));
        this.context = context;
        // The request carries only the placement id, and both other arguments are null.
        adRequest = new WindRewardAdRequest(SigmobHelper.getPlacementId(lineItem.getServerExtras()), null, null);
        rewardVideoAd = new WindRewardVideoAd(adRequest);
        rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                LogUtil.d(TAG,"onRewardAdLoadSuccess");
                // Only the full load success counts as loaded; the preload callbacks below just
                // log.
                getAdListener().onAdLoaded();
            }

            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
                LogUtil.d(TAG,"onRewardAdPreLoadSuccess");
            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {
                LogUtil.e(TAG,"onRewardAdPreLoadFail");
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                LogUtil.d(TAG,"onRewardAdPlayStart");
                getAdListener().onVideoStarted();
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                LogUtil.d(TAG,"onRewardAdPlayEnd");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                LogUtil.d(TAG,"onRewardAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                LogUtil.d(TAG,"onRewardAdClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo info, String placementId) {
                LogUtil.d(TAG,"onRewardAdRewarded");
                // Passes no reward item, so the amount and name inside WindRewardInfo are not
                // forwarded.
                getAdListener().onRewarded(null);
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                LogUtil.e(TAG,"onRewardAdLoadError: "+error.toString());
                // SigmobHelper maps the Sigmob error to the mediation AdError type.
                getAdListener().onAdFailedToLoad(SigmobHelper.getAdError(error));
            }

            @Override
            public void onRewardAdPlayError(WindAdError error, String placementId) {
                // Play errors are logged and reported to the mediation listener as a close.
                LogUtil.e(TAG,"onRewardAdPlayError: "+error.toString());
                getAdListener().onAdClosed();
            }
        });
    }

    @Override
    protected void loadAd() {
        // Tests the context rather than rewardVideoAd; both are set in the same constructor
        // branch, so a non-Activity context means there is no ad object to load.
        if(context instanceof Activity)
            rewardVideoAd.loadAd();
        else
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected boolean isReady() {
        // The null check covers an instance built with a non-Activity context.
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // A null activity only logs, and no listener callback fires.
        if(activity != null)
            showRewardVideo(activity);
        else{
            LogUtil.e(TAG,"Cannot To Show, Context Is Not Activity");
        }
    }

    private void showRewardVideo(Activity activity){
        // The SDK show call receives null rather than the activity passed in.
        rewardVideoAd.show(null);
        // onAdShown is reported as soon as the show call returns, not from an SDK callback.
        getAdListener().onAdShown();
    }
}
