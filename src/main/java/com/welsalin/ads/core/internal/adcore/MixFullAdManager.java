/*
 * Fills a mixed full-screen ad slot whose line items may be banner, native, feed-list,
 * interstitial, rewarded-video or splash ads, and shows whichever cached adapter is ready.
 * createAdapter screens each line item by type and frequency caps, builds it through AdFactory and
 * hands it the layout, network and ad configs. showAd then either lets the adapter show itself or
 * wraps its view in a MixFullAdHolder for MixFullAdActivity. Loader callbacks are relayed on the
 * UI thread to the old or new public listener API, with listener exceptions caught and printed.
 */
package com.welsalin.ads.core.internal.adcore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.InterstitialAdListener;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseInterstitialAdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.core.custom.CustomNative;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.AbstractInterstitialAd;
import com.welsalin.ads.core.internal.base.AbstractNativeAd;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.NetworkAdapter;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.base.SplashAd2;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.listener.BannerListener;
import com.welsalin.ads.core.internal.listener.InterstitialListener;
import com.welsalin.ads.core.internal.listener.RewardedVideoListener;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

import java.util.List;

/**
 * Registered as the loader's load listener in setMediatorListener, so interstitial, rewarded and
 * banner events reach the listener overrides below.
 */
public class MixFullAdManager extends AdCore<BaseAdWrapper> implements InterstitialListener, RewardedVideoListener, BannerListener {

    /**
     * Passed to native and feed-list adapters when they are built; each of the three layout
     * setters clears the other two fields, so after one of them runs only the layout it set
     * remains.
     */
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy nativeAdLayoutPolicy;
    private MultiStyleNativeAdLayout multiStyleAdLayout;
    /**
     * Copied into each holder for banner, native and feed-list ads shown in MixFullAdActivity;
     * splash holders get false instead.
     */
    private boolean enableBack;
    /**
     * Holder of the last splash shown, null until then; onAdClosed uses its splashCloseListener
     * when a splash line item closes.
     */
    private MixFullAdActivity.MixFullAdHolder mixFullHolder;

    public MixFullAdManager(Context context) {
        super(context);
    }

    @Override
    protected AdType getAdType() {
        return AdType.MixFullScreen;
    }

    /**
     * A fixed layout drops any policy or multi-style layout and logs an error for each one
     * dropped, so new adapters get a single layout source.
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        if (nativeAdLayoutPolicy != null) {
            nativeAdLayoutPolicy = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (multiStyleAdLayout != null) {
            multiStyleAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.nativeAdLayout = nativeAdLayout;
    }

    /**
     * Same exclusivity as setNativeAdLayout: a policy replaces the fixed and multi-style layouts,
     * logging each one cleared.
     */
    public void setNativeAdLayoutPolicy(INativeAdLayoutPolicy nativeAdLayoutPolicy) {
        if (nativeAdLayout != null) {
            nativeAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (multiStyleAdLayout != null) {
            multiStyleAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.nativeAdLayoutPolicy = nativeAdLayoutPolicy;
    }

    /**
     * A multi-style layout replaces the fixed layout and the policy, logging each one cleared.
     */
    public void setMultiStyleAdLayout(MultiStyleNativeAdLayout multiStyleAdLayout) {
        if (nativeAdLayout != null) {
            nativeAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (nativeAdLayoutPolicy != null) {
            nativeAdLayoutPolicy = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.multiStyleAdLayout = multiStyleAdLayout;
    }

    public void setEnableBack(boolean enableBack) {
        this.enableBack = enableBack;
    }

    @Override
    void setMediatorListener(AdLoader<BaseAdWrapper> adLoader) {
        adLoader.setLoadListener(this);
    }

    /**
     * On every path exactly one of the holder's fields is set: value for a configured adapter, or
     * error for a rejected type, a capped line item or an adapter class not handled below.
     */
    @Override
    @NonNull
    protected CachedAdProvider.ResultHolder createAdapter(AdLineItem lineItem) {
        CachedAdProvider.ResultHolder resultHolder = new CachedAdProvider.ResultHolder<>();
        // Only these six source types can fill a mixed full-screen slot; any other type,
        // MixFullScreen included, is rejected as an invalid request whose text names the type.
        if (!(lineItem.getAdType() == AdType.Banner || lineItem.getAdType() == AdType.Native
                || lineItem.getAdType() == AdType.FeedList
                || lineItem.getAdType() == AdType.Interstitial || lineItem.getAdType() == AdType.RewardedVideo
                || lineItem.getAdType() == AdType.Splash)) {

            AdError invalidType = AdError.INVALID_REQUEST().appendError(StringDecoder.decode("")
                    + lineItem.getAdType().getName() + StringDecoder.decode(""));
            resultHolder.error = invalidType;
            return resultHolder;
        }

        // The count cap is checked before the time cap, so a line item over both limits reports
        // OVER_IMP_CAP with its timed limit rather than the pacing error.
        if (FrequencyCapManager.getInstance().isCountCapped(lineItem)) {
            resultHolder.error = AdError.OVER_IMP_CAP().appendError(lineItem.getTimedLimit().toString());
            return resultHolder;
        }
        if (FrequencyCapManager.getInstance().isTimeCapped(lineItem)) {
            resultHolder.error = AdError.IN_IMP_PACE().appendError(lineItem.getIntervalLimit().toString());
            return resultHolder;
        }
        // A null adapter, or one of a class not matched by this instanceof chain, falls to the
        // final else and becomes an invalid-request error.
        BaseAdWrapper adapter = AdFactory.createAd(mContext, lineItem);
        if (adapter instanceof CustomBanner) {
            resultHolder.value = adapter;
            ((CustomBanner) adapter).setNetworkConfigs(mNetworkConfigs);
            ((CustomBanner) adapter).setAdConfig(mAdConfig);

        } else if (adapter instanceof CustomNative) {
            // All three layout fields are passed, null ones included, in the order fixed layout,
            // policy, multi-style layout.
            resultHolder.value = adapter;
            ((CustomNative) adapter).setNativeAdLayout(nativeAdLayout);
            ((CustomNative) adapter).setNativeAdLayout(nativeAdLayoutPolicy);
            ((CustomNative) adapter).setNativeAdLayout(multiStyleAdLayout);
            ((CustomNative) adapter).setNetworkConfigs(mNetworkConfigs);
            ((CustomNative) adapter).setAdConfig(mAdConfig);

        } else if (adapter instanceof CustomFeedList) {
            // Feed lists are asked for one item, and showAd displays only the first feed of the
            // list.
            resultHolder.value = adapter;
            ((CustomFeedList) adapter).setCount(1);
            ((CustomFeedList) adapter).setNativeAdLayout(nativeAdLayout);
            ((CustomFeedList) adapter).setNativeAdLayout(nativeAdLayoutPolicy);
            ((CustomFeedList) adapter).setNativeAdLayout(multiStyleAdLayout);
            ((CustomFeedList) adapter).setNetworkConfigs(mNetworkConfigs);
            ((CustomFeedList) adapter).setAdConfig(mAdConfig);

        } else if (adapter instanceof CustomInterstitial) {
            resultHolder.value = adapter;
            ((CustomInterstitial) adapter).setNetworkConfigs(mNetworkConfigs);
            ((CustomInterstitial) adapter).setAdConfig(mAdConfig);

        } else if (adapter instanceof CustomRewardedVideo) {
            resultHolder.value = adapter;
            ((CustomRewardedVideo) adapter).setNetworkConfigs(mNetworkConfigs);
            ((CustomRewardedVideo) adapter).setAdConfig(mAdConfig);

        } else if (adapter instanceof CustomSplash) {
            // The splash container is a fresh FrameLayout on the application context;
            // MixFullAdActivity later receives the splash adapter itself through the holder rather
            // than a view.
            resultHolder.value = adapter;
            ((CustomSplash) adapter).setNetworkConfigs(mNetworkConfigs);
            ((CustomSplash) adapter).setAdConfig(mAdConfig);
            ((CustomSplash) adapter).setContainer(new FrameLayout(mContext.getApplicationContext()));

        } else {
            // The error text includes the line item's network name.
            String msg = "";
            msg += StringDecoder.decode("") + lineItem.getNetworkName();
            msg += StringDecoder.decode("");
            msg += StringDecoder.decode(adapter != null ? "" : "");
            AdError adError = AdError.INVALID_REQUEST().appendError(msg);
            resultHolder.error = adError;
        }

        return resultHolder;
    }


    /**
     * 展示广告，Native、FeedList、Banner 与 Splash 类型会通过 MixFullAdActivity 展示
     *
     * @param activity 建议传入
     * @param sceneId  场景 ID，用于数据上报
     */
    public void showAd(final Activity activity, final String sceneId, final NativeAdLayout nativeAdLayout) {
        // Runs on the UI thread because views are taken from adapters and an activity is started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null when no cached adapter is ready; then nothing is shown, but the show call
                // is still reported below with the null adapter.
                final BaseAdWrapper cachedAdProvider = getReadyAdapter();
                if (cachedAdProvider != null) {
                    LogUtil.d(TAG, StringDecoder.decode("") + sceneId);
                    ((NetworkAdapter) cachedAdProvider).setSceneId(sceneId);

                    // Interstitial and rewarded adapters show themselves with the given activity;
                    // the native, feed-list, banner and splash kinds below are hosted in
                    // MixFullAdActivity.
                    if (cachedAdProvider instanceof AbstractInterstitialAd) {
                        ((AbstractInterstitialAd) cachedAdProvider).innerShow(activity);

                    } else if (cachedAdProvider instanceof RewardedVideoAdBase) {
                        ((RewardedVideoAdBase) cachedAdProvider).innerShow(activity);

                    } else if (cachedAdProvider instanceof AbstractNativeAd || cachedAdProvider instanceof NativeFeedAdLoader) {
                        MixFullAdActivity.MixFullAdHolder adHolder = new MixFullAdActivity.MixFullAdHolder();
                        View view = null;

                        // The nativeAdLayout parameter shadows the field, so display uses the
                        // layout passed to showAd and falls back to the adapter's default view
                        // when it is null; with an activity the view is built against it,
                        // otherwise without one.
                        if (cachedAdProvider instanceof AbstractNativeAd) {
                            adHolder.adType = AdType.Native;
                            if (activity != null) {
                                view = nativeAdLayout != null ?
                                        ((AbstractNativeAd) cachedAdProvider).innerGetAdView(activity, nativeAdLayout)
                                        : ((AbstractNativeAd) cachedAdProvider).innerGetAdView(activity);
                            } else {
                                view = nativeAdLayout != null ?
                                        ((AbstractNativeAd) cachedAdProvider).innerGetAdView(nativeAdLayout)
                                        : ((AbstractNativeAd) cachedAdProvider).innerGetAdView();
                            }

                        } else if (cachedAdProvider instanceof NativeFeedAdLoader) {
                            adHolder.adType = AdType.FeedList;
                            // A null or empty list, or a null first feed, leaves view null, and
                            // the activity is still opened with that null view.
                            List<Feed> feeds = ((NativeFeedAdLoader) cachedAdProvider).innerGetFeedList();

                            if (feeds != null && !feeds.isEmpty()) {
                                Feed feed = feeds.get(0);
                                if (feed != null) {
                                    view = nativeAdLayout != null ?
                                            feed.getView(sceneId, nativeAdLayout) : feed.getView(sceneId);
                                }
                            }
                        }
                        // Detaches the view from any earlier parent, since an Android View can
                        // have only one parent and the activity must add it.
                        ViewUtil.removeFromParent(view);
                        final ILineItem lineItem = cachedAdProvider.getLineItem();

                        adHolder.view = view;
                        adHolder.lineItem = lineItem;
                        adHolder.enableBack = enableBack;
                        // Calls the base onAdClosed through MixFullAdManager.super, because this
                        // class's own override returns early for Banner, Native and FeedList line
                        // items; the line item is cast to AdLineItem for its id.
                        adHolder.listener = new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                LogUtil.d(TAG, StringDecoder.decode("") + ((AdLineItem) lineItem).getDescription());
                                MixFullAdManager.super.onAdClosed(((AdLineItem) lineItem).getLineItemId());
                            }
                        };
                        // The activity is started from mContext, not from the activity argument.
                        MixFullAdActivity.showAd(mContext, adHolder);

                    } else if (cachedAdProvider instanceof BannerAd) {
                        // The banner path mirrors the native one: the banner view is detached,
                        // hosted in the activity and given the same kind of close listener.
                        View bannerView = ((BannerAd) cachedAdProvider).innerGetAdView();
                        ViewUtil.removeFromParent(bannerView);
                        final ILineItem lineItem = cachedAdProvider.getLineItem();
                        MixFullAdActivity.MixFullAdHolder adHolder = new MixFullAdActivity.MixFullAdHolder();
                        adHolder.view = bannerView;
                        adHolder.adType = AdType.Banner;
                        adHolder.lineItem = lineItem;
                        adHolder.enableBack = enableBack;
                        adHolder.listener = new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                LogUtil.d(TAG, StringDecoder.decode("") + ((AdLineItem) lineItem).getDescription());
                                MixFullAdManager.super.onAdClosed(((AdLineItem) lineItem).getLineItemId());
                            }
                        };
                        MixFullAdActivity.showAd(mContext, adHolder);

                    } else if (cachedAdProvider instanceof SplashAd2) {
                        // Splash holders carry the adapter instead of a view and never allow back,
                        // and the holder is kept in mixFullHolder so a later onAdClosed can fire
                        // its splashCloseListener.
                        MixFullAdActivity.MixFullAdHolder adHolder = new MixFullAdActivity.MixFullAdHolder();
                        adHolder.adType = AdType.Splash;
                        adHolder.lineItem = cachedAdProvider.getLineItem();
                        adHolder.enableBack = false;
                        adHolder.splashAdapter = (SplashAd2) cachedAdProvider;
                        mixFullHolder = adHolder;
                        MixFullAdActivity.showAd(mContext, adHolder);
                    }
                }
                // Reported for every showAd call, whether or not an adapter was ready.
                reportAdUnitCallShow(cachedAdProvider, sceneId);
            }
        });
    }

    /**
     * Starts loading through the base class's loadAd after a debug log.
     */
    public void load() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        loadAd();
    }

    /**
     * 用于 Unity 插件调用，设置 UnityNativeAdLayout 来使用 Native 类型的广告时调用
     */
    public void setUnityNativeAdLayout(UnityNativeAdLayout unityAdLayout) {
        // A null layout is ignored; a non-null one is converted and replaces the fixed layout
        // without clearing a policy or multi-style layout set earlier.
        if (unityAdLayout != null) {
            LogUtil.d(TAG, StringDecoder.decode("") + unityAdLayout);
            this.nativeAdLayout = unityAdLayout.toNativeAdLayout(mContext);
        }
    }

    /**
     * Adapter close events for Banner, Native and FeedList line items stop here, since their close
     * reaches the base class through the MixFullAdActivity listener set in showAd. Splash closes
     * first notify the stored holder's splashCloseListener, and an unknown lineItemId still goes
     * on to the base handler.
     */
    @Override
    public void onAdClosed(String lineItemId) {
        AdLineItem lineItem = this.mAdUnit.findLineItem(lineItemId);
        if (lineItem != null) {
            if (lineItem.getAdType() == AdType.Banner || lineItem.getAdType() == AdType.Native
                    || lineItem.getAdType() == AdType.FeedList) {
                return;
            }
            if (lineItem.getAdType() == AdType.Splash) {
                if (mixFullHolder != null && mixFullHolder.splashCloseListener != null) {
                    mixFullHolder.splashCloseListener.onClose();
                }
            }
        }
        super.onAdClosed(lineItemId);
    }

    /**
     * Loaded events from interstitial adapters are forwarded as onVideoStarted.
     */
    @Override
    public void onInterstitialLoaded(final String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception or error thrown by app listener code is printed rather than
                // escaping the UI-thread runnable.
                try {
                    // The old listener API takes priority; only when mAdListener is neither
                    // interstitial nor rewarded is the line item looked up and passed to the new
                    // listener.
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoStarted();

                    } else if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onVideoStarted();

                    } else {
                        final AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);

                        if (mNewAdListener instanceof BaseInterstitialAdListener) {
                            ((BaseInterstitialAdListener) mNewAdListener).onVideoStarted(generateCallbackLineItem(lineItem));

                        } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                            ((BaseRewardedVideoAdListener) mNewAdListener).onVideoStarted(generateCallbackLineItem(lineItem));
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closed events become onVideoCompleted, dispatched in the same old-then-new order as
     * onInterstitialLoaded.
     */
    @Override
    public  void onInterstitialClosed(final String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoCompleted();

                    } else if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onVideoCompleted();

                    } else {
                        final AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);

                        if (mNewAdListener instanceof BaseInterstitialAdListener) {
                            ((BaseInterstitialAdListener) mNewAdListener).onVideoCompleted(generateCallbackLineItem(lineItem));

                        } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                            ((BaseRewardedVideoAdListener) mNewAdListener).onVideoCompleted(generateCallbackLineItem(lineItem));
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardGranted(final AdLineItem lineItem, final RewardedVideoAd.RewardItem reward) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With the ad unit's reward flag set, its configured item replaces the
                    // network's reward; for example a network reward of 10 coins would be
                    // delivered as whatever item the ad unit holds, while without the flag the 10
                    // coins pass through.
                    RewardedVideoAd.RewardItem rewardCallback = mAdUnit.isRewardFlag() ? mAdUnit.getRewardItem() : reward;
                    LogUtil.d(TAG, StringDecoder.decode("") + (rewardCallback != null ? rewardCallback.toString() : ""));
                    // The old listener gets only the reward; the new listener also gets the line
                    // item.
                    if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onRewarded(rewardCallback);

                    } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                        ((BaseRewardedVideoAdListener) mNewAdListener).onRewarded(lineItem, rewardCallback);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relays to the reward-failed callback of whichever listener API is in use; errorCode is not
     * passed to either.
     */
    @Override
    public void onRewardEarned(final AdLineItem lineItem, int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onRewardFailed();

                    } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                        ((BaseRewardedVideoAdListener) mNewAdListener).onRewardFailed(lineItem);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBannerClicked(String lineItemId) {
        // MixFull 广告位无点击回调
    }
}
