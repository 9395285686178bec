/*
 * Drives a rewarded-video ad unit. createAdapter accepts rewarded-video line items that pass the
 * count and time caps and configures the CustomRewardedVideo wrapper. show plays the ready wrapper
 * for a scene, and the RewardedVideoListener callbacks relay playback and reward events to the
 * app. Every callback is posted to the UI thread and notifies the legacy mAdListener if one is
 * set, otherwise the newer mNewAdListener. Any Exception or Error thrown by listener code is
 * printed and swallowed. Callbacks for the newer listener carry a line item, looked up by scene id
 * where only the scene id is reported.
 */
package com.welsalin.ads.core.internal.adcore;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.listener.RewardedVideoListener;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

public class RewardedVideoAdCore extends AdCore<RewardedVideoAdBase> implements RewardedVideoListener {

    public RewardedVideoAdCore(Context context) {
        super(context);
    }

    @Override
    protected AdType getAdType() {
        return AdType.RewardedVideo;
    }

    @Override
    void setMediatorListener(AdLoader<RewardedVideoAdBase> mediator) {
        mediator.setLoadListener(this);
    }

    @NonNull
    @Override
    protected CachedAdProvider.ResultHolder<RewardedVideoAdBase> createAdapter(AdLineItem lineItem) {
        CachedAdProvider.ResultHolder<RewardedVideoAdBase> result = new CachedAdProvider.ResultHolder<>();
        // The type is checked first, then the count cap, then the time cap, so a line item capped
        // both ways reports OVER_IMP_CAP.
        if (lineItem.getAdType() == AdType.RewardedVideo) {
            if (FrequencyCapManager.getInstance().isCountCapped(lineItem)) {
                result.error = AdError.OVER_IMP_CAP()
                        .appendError(lineItem.getTimedLimit().toString());
            } else if (FrequencyCapManager.getInstance().isTimeCapped(lineItem)) {
                result.error = AdError.IN_IMP_PACE()
                        .appendError(lineItem.getIntervalLimit().toString());
            } else {
                BaseAdWrapper adapter = AdFactory.createAd(mContext, lineItem);
                if (adapter instanceof CustomRewardedVideo) {
                    result.value = (CustomRewardedVideo) adapter;
                    ((CustomRewardedVideo) adapter).setNetworkConfigs(mNetworkConfigs);
                    ((CustomRewardedVideo) adapter).setAdConfig(mAdConfig);
                    // Networks are matched by numeric id; only line items whose network id equals
                    // that of Network.SNEBULAM get setIsWelsaLinM(true).
                    if (lineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
                        ((CustomRewardedVideo) adapter).setIsWelsaLinM(true);
                    }
                } else {
                    // Reached for any result that is not a CustomRewardedVideo, including a null
                    // from AdFactory, with a different trailing text for each case.
                    result.error = AdError.INVALID_REQUEST()
                            .appendError(StringDecoder.decode("")
                                    + lineItem.getName()
                                    + StringDecoder.decode("")
                                    + StringDecoder.decode(
                                            adapter != null
                                            ? ""
                                            : ""
                                    )
                            );
                }
            }
        } else {
            result.error = AdError.INVALID_REQUEST()
                    .appendError(StringDecoder.decode("")
                            + lineItem.getAdType().getName()
                            + StringDecoder.decode(""));
        }
        return result;
    }

    /**
     * Returns the reward configured on the ad unit, or null while mAdUnit is not yet set.
     */
    @Nullable
    public RewardedVideoAd.RewardItem getRewardItem() {
        return mAdUnit != null ? mAdUnit.getRewardItem() : null;
    }

    /**
     * The scene id is set on the wrapper before innerShow. The show call is reported after the
     * attempt and even when no wrapper is ready, so a show request with nothing ready is still
     * counted.
     */
    public void show(Activity activity, String sceneId) {
        RewardedVideoAdBase adapter = getReadyAdapter();
        if (adapter != null) {
            LogUtil.d(TAG, StringDecoder.decode("") + sceneId);
            adapter.setSceneId(sceneId);
            adapter.innerShow(activity);
        }
        reportAdUnitCallShow(adapter, sceneId);
    }

    @Override
    public void onInterstitialLoaded(final String sceneId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoStarted();
                    } else if (mNewAdListener != null) {
                        // The scene id is mapped back to its line item, so the newer listener
                        // receives line item details built by generateCallbackLineItem.
                        AdLineItem lineItem = mAdUnit.findLineItem(sceneId);
                        ((BaseRewardedVideoAdListener) mNewAdListener).onVideoStarted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onInterstitialClosed(final String sceneId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoCompleted();
                    } else if (mNewAdListener != null) {
                        AdLineItem lineItem = mAdUnit.findLineItem(sceneId);
                        ((BaseRewardedVideoAdListener) mNewAdListener).onVideoCompleted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardGranted(final AdLineItem lineItem, @Nullable final RewardedVideoAd.RewardItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the unit's reward flag is set, the unit-level reward replaces the one
                    // reported by the network; otherwise the network's item, which may be null, is
                    // passed on. For example, with the flag set and a network item X, the listener
                    // receives mAdUnit.getRewardItem() and never sees X.
                    RewardedVideoAd.RewardItem rewardItem = mAdUnit.isRewardFlag() ? mAdUnit.getRewardItem() : item;
                    LogUtil.d(TAG, StringDecoder.decode("") + (rewardItem != null ? rewardItem.toString() : ""));
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onRewarded(rewardItem);
                    } else if (mNewAdListener != null) {
                        ((BaseRewardedVideoAdListener) mNewAdListener).onRewarded(lineItem, rewardItem);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardEarned(final AdLineItem lineItem, int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onRewardFailed();
                    } else if (mNewAdListener != null) {
                        ((BaseRewardedVideoAdListener) mNewAdListener).onRewardFailed(lineItem);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
