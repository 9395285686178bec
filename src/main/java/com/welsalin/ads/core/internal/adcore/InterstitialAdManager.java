/*
 * Manages interstitial ads on top of AdCore. createAdapter turns each interstitial line item into
 * a CustomInterstitial adapter after count and time frequency-cap checks, passing along the
 * network and ad configs. showAd displays the ready adapter, if there is one, in a host Activity
 * under a scene id, and reports the show call either way. Loader events reach the
 * InterstitialListener methods, which post to the UI thread and forward to AdCore's listener
 * fields only when those fields hold the interstitial listener types.
 */
package com.welsalin.ads.core.internal.adcore;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.InterstitialAdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseInterstitialAdListener;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.AbstractInterstitialAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.listener.InterstitialListener;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

public class InterstitialAdManager extends AdCore<AbstractInterstitialAd> implements InterstitialListener {

    public InterstitialAdManager(Context context) {
        super(context);
    }

    @Override
    protected AdType getAdType() {
        return AdType.Interstitial;
    }

    @Override
    void setMediatorListener(AdLoader<AbstractInterstitialAd> loader) {
        // Registers this manager as the loader's load listener, whereas the feed manager registers
        // a fail listener.
        loader.setLoadListener(this);
    }

    @NonNull
    @Override
    protected CachedAdProvider.ResultHolder<?> createAdapter(AdLineItem adLineItem) {
        CachedAdProvider.ResultHolder<BaseAdWrapper> result = new CachedAdProvider.ResultHolder<>();
        // Line items that are not interstitials go to the else branch and fail with
        // INVALID_REQUEST naming their type.
        if (adLineItem.getAdType() == AdType.Interstitial) {
            // The count cap takes precedence over time pacing. A capped item yields only an error
            // and no adapter, with the limit's text appended.
            if (FrequencyCapManager.getInstance().isCountCapped(adLineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(adLineItem.getTimedLimit().toString());
                return result;
            }
            if (FrequencyCapManager.getInstance().isTimeCapped(adLineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(adLineItem.getIntervalLimit().toString());
                return result;
            }
            BaseAdWrapper baseAdWrapper = AdFactory.createAd(mContext, adLineItem);
            // instanceof is also false for null, so both a missing factory result and a wrong
            // adapter class go to the INVALID_REQUEST branch with the adapter class name appended.
            if (baseAdWrapper instanceof CustomInterstitial) {
                result.value = baseAdWrapper;
                CustomInterstitial customInterstitial = (CustomInterstitial) baseAdWrapper;
                customInterstitial.setNetworkConfigs(mNetworkConfigs);
                customInterstitial.setAdConfig(mAdConfig);
                LogUtil.d(TAG, StringDecoder.decode("") + adLineItem.getNetwork().getNetworkId());
                // Only SNEBULAM line items get the flag set.
                if (adLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
                    customInterstitial.setIsWelsaLinM(true);
                }
            } else {
                AdError error = AdError.INVALID_REQUEST();
                StringBuilder errStr = new StringBuilder(StringDecoder.decode(""));
                errStr.append(adLineItem.getAdapterClassName()).append(StringDecoder.decode(""))
                        .append(StringDecoder.decode(baseAdWrapper != null ?
                                "" : ""));
                result.error = error.appendError(errStr.toString());
            }
        } else {
            AdError error = AdError.INVALID_REQUEST();
            result.error = error.appendError(StringDecoder.decode("") + adLineItem.getAdType().getName() +
                    StringDecoder.decode(""));
        }
        return result;

    }

    /**
     * 展示插屏广告
     *
     * @param hostActivity 宿主 Activity
     * @param sceneId      场景 ID
     */
    public void showAd(Activity hostActivity, String sceneId) {
        // With no ready adapter nothing is shown, and the report below still runs with a null
        // adapter and the scene id.
        AbstractInterstitialAd adWrapper = getReadyAdapter();
        if (adWrapper != null) {
            LogUtil.d(TAG, StringDecoder.decode("") + sceneId);
            // The scene id is set before innerShow, so the adapter already holds it when showing
            // starts.
            adWrapper.setSceneId(sceneId);
            adWrapper.innerShow(hostActivity);
        }
        reportAdUnitCallShow(adWrapper, sceneId);
    }

    @Override
    public void onInterstitialLoaded(String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions and Errors from app listener code are printed and swallowed, so they
                // stay inside the runnable.
                try {
                    // Only listeners of the interstitial types are called, with the legacy field
                    // checked first. A listener of any other type set on AdCore receives nothing,
                    // and no error is raised.
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoStarted();
                    } else if (mNewAdListener instanceof BaseInterstitialAdListener) {
                        // For the newer listener the line item is looked up by id in the current
                        // ad unit, then wrapped as a callback line item.
                        AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);
                        ((BaseInterstitialAdListener) mNewAdListener).onVideoStarted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onInterstitialClosed(String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoCompleted();
                    } else if (mNewAdListener instanceof BaseInterstitialAdListener) {
                        AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);
                        ((BaseInterstitialAdListener) mNewAdListener).onVideoCompleted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
