/*
 * Loads splash ads through AdCore and shows the ready one either inside a caller-supplied
 * container or, with no container, full screen through MixFullAdActivity. createAdapter turns each
 * splash line item into a CustomSplash adapter wired with the container, network configs and ad
 * config, unless a count or time frequency cap blocks it. showWhenLoaded decides the path after
 * loading: false makes onAdLoaded call showAd at once, while true leaves display to
 * showUnitySplash. Click callbacks arriving through BannerListener are forwarded to listeners as
 * skips.
 */
package com.welsalin.ads.core.internal.adcore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.welsalin.ads.core.api.ad.splash.UnitySplashActivity;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.SplashAdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseSplashAdListener;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.SplashAd2;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.listener.BannerListener;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

public class SplashAdManager extends AdCore<SplashAd2> implements BannerListener {

    private ViewGroup container;
    /**
     * True only after loadAdAndShow, and it stops onAdLoaded from showing automatically.
     */
    private boolean showWhenLoaded;
    /**
     * Kept from the last full-screen show so onAdClosed can reach its close listener.
     */
    private MixFullAdActivity.MixFullAdHolder holder;
    private String sceneId;

    public SplashAdManager(Context context) {
        super(context);
    }

    @Override
    protected AdType getAdType() {
        return AdType.Splash;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Stored in mAdConfig, which createAdapter hands to every adapter, so it must be set before
     * loading to reach them.
     */
    public void setBottomView(View bottomView) {
        mAdConfig.setSplashBottomView(bottomView);
    }

    public void setTitleAndDesc(String title, String desc) {
        mAdConfig.setSplashTitle(title);
        mAdConfig.setSplashDesc(desc);
    }

    public void setUnityBottomView(String bottomView) {
        mAdConfig.setUnitySplashBottomView(bottomView);
    }

    public void setSceneId(String sceneId) {
        LogUtil.d(TAG, StringDecoder.decode("")+sceneId);
        this.sceneId = sceneId;
    }

    @Override
    void setMediatorListener(AdLoader<SplashAd2> adLoader) {
        // Registers this manager as the loader's listener; the BannerListener click callback below
        // is part of that.
        adLoader.setLoadListener(this);
    }

    @Override
    @NonNull
    protected CachedAdProvider.ResultHolder createAdapter(AdLineItem lineItem) {
        // The holder carries either value or error. The count cap is checked before the time cap,
        // so OVER_IMP_CAP is reported when both apply.
        CachedAdProvider.ResultHolder resultHolder = new CachedAdProvider.ResultHolder<>();
        if (lineItem.getAdType() == AdType.Splash) {
            if (FrequencyCapManager.getInstance().isCountCapped(lineItem)) {
                resultHolder.error = AdError.OVER_IMP_CAP().appendError(lineItem.getTimedLimit().toString());
            } else if (FrequencyCapManager.getInstance().isTimeCapped(lineItem)) {
                resultHolder.error = AdError.IN_IMP_PACE().appendError(lineItem.getIntervalLimit().toString());
            }else {
                BaseAdWrapper baseAdWrapper = AdFactory.createAd(mContext, lineItem);
                if (baseAdWrapper instanceof CustomSplash) {
                    resultHolder.value = baseAdWrapper;
                    CustomSplash adapter = (CustomSplash) baseAdWrapper;
                    // With no container, each adapter gets its own detached FrameLayout on the
                    // application context.
                    if (container == null) {
                        adapter.setContainer(new FrameLayout(mContext.getApplicationContext()));
                    } else {
                        adapter.setContainer(container);
                    }
                    adapter.setNetworkConfigs(mNetworkConfigs);
                    adapter.setAdConfig(mAdConfig);
                    if(lineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()){
                        adapter.setIsWelsaLinM(true);
                    }
                } else {
                    // A null wrapper or one of another type leaves value unset, so the item yields
                    // only an error.
                    resultHolder.error = AdError.INVALID_REQUEST().appendError(StringDecoder.decode("") + lineItem.getAdapterClassName() + StringDecoder.decode("") + StringDecoder.decode(baseAdWrapper != null ? "" : ""));
                }
            }
        } else {
            resultHolder.error = AdError.INVALID_REQUEST().appendError(StringDecoder.decode("") + lineItem.getAdType().getName() + StringDecoder.decode(""));
        }
        return resultHolder;
    }

    @Override
    public void loadAd() {
        // start loading splash ad and show it when an ad is loaded
        showWhenLoaded = false;
        super.loadAd();
    }

    public void loadAdAndShow() {
        // Loading is the same as loadAd; only the flag differs, so the loaded ad waits for
        // showUnitySplash.
        showWhenLoaded = true;
        super.loadAd();
    }

    @Override
    protected void onAdLoaded() {
        if (showWhenLoaded) {
            return; // for showing the ad in unity activity, show it manually in showUnitySplash() method
        }
        showAd();
    }

    @Override
    public void onAdClosed(String abn) {
        if (holder != null && holder.splashCloseListener != null) {
            // The full-screen close listener is notified before the base class handles the close.
            holder.splashCloseListener.onClose();
        }
        super.onAdClosed(abn);
    }

    public void showAd() {
        SplashAd2 adapter = getReadyAdapter();
        if (adapter != null) {
            adapter.setSceneId(sceneId);
            // No container means full-screen display through MixFullAdActivity, with back
            // navigation disabled.
            if (container == null) {
                // full screen adView
                LogUtil.d(TAG, StringDecoder.decode(""));
                holder = new MixFullAdActivity.MixFullAdHolder();
                holder.adType = AdType.Splash;
                holder.lineItem = adapter.getLineItem();
                holder.enableBack = false;
                holder.splashAdapter = adapter;
                MixFullAdActivity.showAd(mContext, holder);
            } else {
                // show in the given container
                View adView = adapter.innerGetAdView();
                if (adView != null) {
                    // If the adapter returned the container itself, the ad is already in place.
                    // Otherwise the view leaves its old parent and the container is emptied, so it
                    // holds only this ad.
                    if (adView != container) {
                        LogUtil.d(TAG, StringDecoder.decode(""));
                        ViewUtil.removeFromParent(adView);
                        container.removeAllViews();
                        container.addView(adView);
                    } else {
                        LogUtil.d(TAG, StringDecoder.decode(""));
                    }
                } else {
                    LogUtil.e(TAG, StringDecoder.decode(""));
                }
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        // Reported whether or not a ready adapter was found.
        reportAdUnitCallShow(adapter, sceneId);
    }

    @Override
    public void onBannerClicked(String lineItemId) {
        // Runs on the UI thread. The legacy listener takes precedence; the new listener is cast to
        // BaseSplashAdListener, and any exception, including a failed cast, is caught and printed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        if (mAdListener instanceof SplashAdListener) {
                            ((SplashAdListener)mAdListener).onAdSkipped();
                        }
                    } else if (mNewAdListener != null) {
                        AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);
                        ((BaseSplashAdListener) mNewAdListener).onAdSkipped(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showUnitySplash(String unityBottomView, int titleRatioFit) {
        // After loadAdAndShow the ad is shown directly and both arguments are ignored. Otherwise
        // UnitySplashActivity is started with them and the current ad config.
        if (showWhenLoaded) {
            showAd();
        }else {
            UnitySplashActivity.start(mContext, mAdUnitId, unityBottomView, titleRatioFit, mAdConfig);
        }
    }
}
