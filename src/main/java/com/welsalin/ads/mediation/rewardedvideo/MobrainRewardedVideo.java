/*
 * Adapts a mediation SDK's rewarded video to this library's CustomRewardedVideo contract. The
 * constructor initialises the SDK and, only for an Activity context, creates the GMRewardAd that
 * load, show, destroy and the tracking lookup all share. loadAd waits for the SDK's settings
 * config callback before building the ad slot and loading, and the load callback reports loaded
 * only once the video is cached. showRewardedAd resets rewardGranted, installs the show listener
 * and starts playback. That listener records a secondary line item on show and turns the verify
 * callback into at most one onRewarded or onRewardFailed per show.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.utils.AESUtil;
import com.welsalin.ads.core.internal.utils.GZIPUtils;
import com.welsalin.ads.mediation.gromore_fetcher.BaseAdInfo;
import com.welsalin.ads.mediation.gromore_fetcher.TrackInfo;
import com.welsalin.ads.mediation.gromore_fetcher.gromore.MBRewardedFetcher;
import com.welsalin.ads.mediation.helper.MobrainHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobrainRewardedVideo extends CustomRewardedVideo {
    private ILineItem lineItem;
    private boolean isActivityContext;
    private Context context;
    /**
     * Null when the context was not an Activity; loadAd then reports a failed request instead of
     * using it, and destroy checks for null.
     */
    private GMRewardAd rewardAd;
    /**
     * Set once a reward outcome has been delivered for the current show, and cleared at the start
     * of each showRewardedAd.
     */
    private boolean rewardGranted;

    private int successRewardCode = 1;
    /**
     * Error code passed to onRewardFailed when the impression's network is on the global
     * impression block list.
     */
    private int blockedRewardCode = 17;
    /**
     * Error code passed to onRewardFailed when the SDK does not verify the reward or supplies no
     * reward item.
     */
    private int failedRewardCode = 18;

    public MobrainRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);

        this.context = context;
        this.lineItem = lineItem;
        String appId = MobrainHelper.getAppId(lineItem.getServerExtras());
        // The app id comes from the line item's server extras, and the SDK is initialised before
        // any ad object is created.
        MobrainHelper.init(context, appId);

        // Only an Activity can construct the GMRewardAd, so any other context leaves rewardAd
        // null.
        isActivityContext = context instanceof Activity;
        if (isActivityContext) {
            String codeId = MobrainHelper.getCodeId(lineItem.getServerExtras());
            rewardAd = new GMRewardAd((Activity) context, codeId);
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    @Override
    protected void loadAd() {
        // Loading is deferred until the SDK signals that its settings config is loaded.
        MobrainHelper.registerConfigCallback(new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                LogUtil.d(TAG, "configLoad");
                // The callback unregisters itself first, so a later config notification does not
                // start a second load.
                MobrainHelper.unregisterConfigCallback(this);

                if (isActivityContext) {
                    loadRewardedAd();
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context is not Activity"));
                }
            }
        });
    }

    private void loadRewardedAd() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);

        int mode = MobrainHelper.getRewardedVideoMode(lineItem.getServerExtras());
        // Mode 1 is logged as Express and any other value as Native; the flag only affects logging
        // here.
        boolean isExpressMode = mode == 1;
        LogUtil.d(TAG, "Mode: " + (isExpressMode ? "Express" : "Native"));

        int orientation = MobrainHelper.getOrientation(lineItem.getServerExtras());
        // Only orientation 1 counts as vertical; for example, 0 and 2 both end up as slot
        // orientation 2.
        boolean isOrientationVertical = orientation == 1;
        LogUtil.d(TAG, "Orientation: " + (isOrientationVertical ? " Vertical" : "Horizontal"));

        // 1 = vertical, 2 = horizontal
        GMAdSlotRewardVideo.Builder builder = new GMAdSlotRewardVideo.Builder();
        builder.setOrientation(isOrientationVertical ? 1 : 2);
        builder.setGMAdSlotBaiduOption(MobrainHelper.createBaiduFeedListAdSlot());
        // The muted flag from the ad config goes both to this network option and to the slot
        // itself.
        builder.setGMAdSlotGDTOption(MobrainHelper.createGDTFeedListAdSlot(muted));
        builder.setMuted(muted);
        // A failure to read the OpenUDID, including an Error, is only printed, and the slot is
        // built with no user id.
        try {
            String openUDID = OpenUDIDClient.getOpenUDID(context);
            builder.setUserID(openUDID);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // The same extra-info string is sent as custom data under every network key, so whichever
        // network fills the slot receives it.
        String adExtra = ConfigRequest.getInstance().addRewardVideoExtraInfo(context, lineItem, MobrainRewardedVideo.this);
        Map<String, String> map = new HashMap<>();
        map.put("pangle", adExtra);
        map.put("gdt", adExtra);
        map.put("ks", adExtra);
        map.put("baidu", adExtra);
        map.put("sigmob", adExtra);
        map.put("admob", adExtra);
        map.put("mintegral", adExtra);
        map.put("unity", adExtra);
        builder.setCustomData(map);
        GMAdSlotRewardVideo adSlotRewardVideo = builder.build();

        rewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Only logged; the load is not reported until the video is cached.
                LogUtil.d(TAG, "onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached() {
                // The per-source load results are logged on both success and failure.
                logFailedAdLoadInfo();

                LogUtil.d(TAG, "onRewardVideoCached");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onRewardVideoLoadFail(com.bytedance.msdk.api.AdError adError) {
                logFailedAdLoadInfo();

                String adErrorDesc = MobrainHelper.getAdErrorDesc(adError);
                LogUtil.e(TAG, "onRewardVideoLoadFail, " + adErrorDesc);
                // The SDK error is converted into this library's AdError before it reaches the
                // listener.
                getAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }

            private void logFailedAdLoadInfo() {
                LogUtil.e(TAG, "Failed AdLoadInfoList: " + rewardAd.getAdLoadInfoList().toString());
            }
        });
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // Without an Activity nothing is shown and no listener callback is made.
        if (null != activity) {
            showRewardedAd(activity);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    private void showRewardedAd(Activity activity) {
        // Cleared before each show so that doReward can deliver one outcome for this playback.
        rewardGranted = false;

        rewardAd.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                LogUtil.d(TAG, "onRewardedAdShow");

                String rwvvId = "";
                String customData = "";
                // Keeps the value of the last entry in the show's custom data map; with an empty
                // map customData stays empty.
                Map<String, String> customDataMap = rewardAd.getShowEcpm().getCustomData();
                for (Map.Entry<String, String> entry : customDataMap.entrySet()) {
                    customData = entry.getValue();
                }
                // Any failure while decrypting, decompressing or parsing is printed and leaves
                // rwvvId empty, and the show is still reported.
                try {
                    // custom data is encrypted and gzipped JSON
                    byte[] uncompress = GZIPUtils.uncompress(AESUtil.decrypt(customData, activity));
                    String jsonString = new String(uncompress);
                    if (!TextUtils.isEmpty(jsonString)) {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        rwvvId = jsonObject.optString("rwvv_id");
                        LogUtil.d(TAG, "onRewardedAdShow rwvv_id: " + rwvvId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The secondary line item built here supplies the network that onRewardVerify
                // checks against the block list.
                setSecondaryLineItem(MobrainHelper.generateSecondaryLineItem(TAG, rewardAd, rwvvId));
                getAdListener().onAdShown();
            }

            @Override
            public void onRewardedAdShowFail(@NonNull com.bytedance.msdk.api.AdError adError) {
                LogUtil.e(TAG, "onRewardedAdShowFail, error is : " + adError.toString());
                // A failed show is reported to the listener as a close rather than as an error.
                getAdListener().onAdClosed();
            }

            @Override
            public void onRewardClick() {
                LogUtil.d(TAG, "onRewardClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardedAdClosed() {
                LogUtil.d(TAG, "onRewardedAdClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onVideoComplete() {
                LogUtil.d(TAG, "onVideoComplete");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onVideoError() {
                LogUtil.d(TAG, "onVideoError");
                // Playback errors are likewise reported only as a close.
                getAdListener().onAdClosed();
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // Stays UNKNOWN when no secondary line item was set during the show.
                Network network = Network.UNKNOWN;
                if (getSecondaryLineItem() != null) {
                    network = getSecondaryLineItem().getNetwork();
                }
                Global global = WelsaLinAds.getDefault().getGlobal();
                // A blocked network takes priority over the SDK's verdict, so the reward fails
                // with code 17 even when the SDK verified it.
                if (global != null && network != null && global.isImpBlockNetwork(network)) {
                    LogUtil.d(TAG, "isImpBlockNetwork");
                    doReward(false, null, blockedRewardCode);
                } else if (rewardItem != null) {
                    LogUtil.d(TAG, "onRewardVerify: " + rewardItem.rewardVerify() + ", name: " + rewardItem.getRewardName() + ", amount: " + rewardItem.getAmount());
                    // The SDK's amount is narrowed to int by a cast, so a fractional amount such
                    // as 2.9 becomes 2.
                    RewardedVideoAd.RewardItem item = new RewardedVideoAd.RewardItem(rewardItem.getRewardName(), (int) rewardItem.getAmount());
                    doReward(rewardItem.rewardVerify(), item, failedRewardCode);
                } else {
                    LogUtil.e(TAG, "onRewardVerify: rewardItem is null");
                    doReward(false, null, failedRewardCode);
                }
            }

            @Override
            public void onSkippedVideo() {
                LogUtil.d(TAG, "onSkippedVideo");
            }

            // Synchronized and guarded by rewardGranted, so repeated verify callbacks give one
            // outcome per show. errorCode is used only when rewardVerify is false. A reward the
            // SDK did not verify therefore reaches onRewardFailed with failedRewardCode (18).
            synchronized private void doReward(boolean rewardVerify, RewardedVideoAd.RewardItem rewardItem, int errorCode) {
                if (!rewardGranted) {
                    LogUtil.d(TAG, "doReward, rewardVerify: " + rewardVerify + ", rewardItem: " + rewardItem);
                    rewardGranted = true;
                    if (rewardVerify) {
                        getAdListener().onRewarded(rewardItem);
                    } else {
                        getAdListener().onRewardFailed(errorCode);
                    }
                }
            }
        });
        // The listener is set before this call so that every show callback reaches it.
        rewardAd.showRewardAd(activity);
    }

    @Override
    public Object getNetworkAd() {
        return rewardAd;
    }

    @Override
    protected RewardedVideoData getRewardedVideoData() {
        RewardedVideoData rewardedVideoData = new RewardedVideoData();

        // The fetcher reads tracking info from the loaded ad; when it or its base info is null,
        // the data is returned with no interaction type set.
        TrackInfo trackInfo = MBRewardedFetcher.fetch(context, rewardAd);
        if (trackInfo != null) {
            BaseAdInfo baseAdInfo = trackInfo.getBaseAdInfo();
            if (baseAdInfo != null) {
                LogUtil.d(TAG, "InteractionType: " + baseAdInfo.getInteractionType() + ", ClickUrl: " + baseAdInfo.getClickUrl());
                rewardedVideoData.setInteractionType(baseAdInfo.getInteractionType());
            }
        }
        return rewardedVideoData;
    }

    @Override
    protected void destroy() {
        if (rewardAd != null) {
            // rewardAd is null when the context was not an Activity.
            rewardAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "4.2.0.2.0";
    }
}
