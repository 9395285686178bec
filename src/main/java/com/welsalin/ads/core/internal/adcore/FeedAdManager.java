/*
 * Manages feed-list ads on top of AdCore. It turns each configured line item into a CustomFeedList
 * adapter after frequency-cap checks, passing along the requested ad count, at most one layout
 * option, and the network and ad configs. Callers pick one of two listener styles and at most one
 * of three layouts before loading, and getFeedList later takes the feeds from the ready adapter.
 * Loader events arrive through the FeedListener methods, which post to the UI thread and forward
 * to whichever listener is set; for the newer listener style they also resolve the line item. The
 * ad count is also copied into the ad unit's display type when the unit request finishes.
 */
package com.welsalin.ads.core.internal.adcore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.listener.FeedListener;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

import java.util.List;

/**
 * 信息流广告管理类
 */

public class FeedAdManager extends AdCore<NativeFeedAdLoader> implements FeedListener {
    /**
     * Legacy callback target. setAdListener2 and setNewAdListener keep at most one of this and
     * newAdListener non-null, and every event method checks this one first.
     */
    private FeedAdListener adListener;
    private com.welsalin.ads.core.api.listener.newapi.FeedAdListener newAdListener;
    /**
     * Requested number of feeds, 0 until setAdCount is called. It is read when an adapter is
     * created (setCount) and when an ad unit request finishes (setDisplayType), so it must be set
     * before loading to reach either.
     */
    int adCount;
    /**
     * All three layout fields are handed to each new adapter in createAdapter; because the setters
     * clear one another, at most one of them is non-null at that point.
     */
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;
    private MultiStyleNativeAdLayout multiStyleLayout;

    public FeedAdManager(Context context) {
        super(context);
    }

    @Override
    protected AdType getAdType() {
        return AdType.FeedList;
    }

    /**
     * The value is only read later, at adapter creation and unit completion; it is not pushed into
     * adapters that already exist.
     */
    public void setAdCount(int count) {
        this.adCount = count;
    }

    // 三种布局互斥，设置其中一种会清除另外两种
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        // An error is logged each time a previously set layout of another kind is discarded, so an
        // accidental override shows up in the log.
        if (layoutPolicy != null) {
            layoutPolicy = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (multiStyleLayout != null) {
            multiStyleLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.nativeAdLayout = nativeAdLayout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        if (nativeAdLayout != null) {
            nativeAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (multiStyleLayout != null) {
            multiStyleLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.layoutPolicy = policy;
    }

    public void setMultiStyleLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        if (nativeAdLayout != null) {
            nativeAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (layoutPolicy != null) {
            layoutPolicy = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.multiStyleLayout = multiStyleLayout;
    }

    /**
     * 广告回调设置，会清除新版回调
     *
     * @param adListener 广告回调
     */
    public void setAdListener2(FeedAdListener adListener) {
        this.adListener = adListener;
        this.newAdListener = null;
    }
    /**
     * 新版广告回调设置，会清除旧版回调
     *
     * @param adListener 广告回调
     */
    public void setNewAdListener(com.welsalin.ads.core.api.listener.newapi.FeedAdListener adListener) {
        this.newAdListener = adListener;
        this.adListener = null;
    }

    public com.welsalin.ads.core.api.listener.newapi.FeedAdListener getNewAdListener() {
        return newAdListener;
    }

    public FeedAdListener getAdListener2() {
        return adListener;
    }

    @Override
    void requestAdUnitFinish(AdUnitConfig adUnit) {
        // The base class finishes first, then the display type is overwritten with the requested
        // count; a null unit is skipped. Example: setAdCount(3) before loading gives the unit
        // display type 3.
        super.requestAdUnitFinish(adUnit);
        if (adUnit != null) {
            adUnit.setDisplayType(adCount);
        }
    }

    @Override
    void setMediatorListener(AdLoader<NativeFeedAdLoader> loader) {
        // The loader receives this manager through setFailListener, whereas the interstitial
        // manager registers through setLoadListener.
        loader.setFailListener(this);
    }

    @NonNull
    @Override
    protected CachedAdProvider.ResultHolder<?> createAdapter(AdLineItem adLineItem) {
        CachedAdProvider.ResultHolder<BaseAdWrapper> result = new CachedAdProvider.ResultHolder<>();
        // Line items of any other ad type go to the else branch and get INVALID_REQUEST with the
        // type name appended, and no adapter.
        if (adLineItem.getAdType() == AdType.FeedList) {
            // The count cap is checked before the time pacing cap, so an item over both reports
            // OVER_IMP_CAP. Either way no adapter is created, and the limit's text is appended to
            // the error.
            if (FrequencyCapManager.getInstance().isCountCapped(adLineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(adLineItem.getTimedLimit().toString());
                return result;
            }
            if (FrequencyCapManager.getInstance().isTimeCapped(adLineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(adLineItem.getIntervalLimit().toString());
                return result;
            }
            BaseAdWrapper baseAdWrapper = AdFactory.createAd(mContext, adLineItem);
            // instanceof is also false for null, so a missing factory result and a wrong adapter
            // class both fail with INVALID_REQUEST naming the adapter class.
            if (baseAdWrapper instanceof CustomFeedList) {
                result.value = baseAdWrapper;
                CustomFeedList customFeedList = (CustomFeedList) baseAdWrapper;
                customFeedList.setCount(adCount);
                // All three layout overloads are called in turn; the setters above leave at most
                // one of the arguments non-null.
                customFeedList.setNativeAdLayout(nativeAdLayout);
                customFeedList.setNativeAdLayout(layoutPolicy);
                customFeedList.setNativeAdLayout(multiStyleLayout);
                customFeedList.setNetworkConfigs(mNetworkConfigs);
                customFeedList.setAdConfig(mAdConfig);
                // Only line items on the SNEBULAM network get the flag set; others keep whatever
                // the adapter holds by default.
                if (adLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
                    customFeedList.setIsWelsaLinM(true);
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
        // Every path through this method sets exactly one of value or error.
        return result;
    }

    public List<Feed> getFeedList() {
        // The show call is reported to the ad unit even when no adapter is ready (null), and the
        // method then returns null rather than an empty list.
        NativeFeedAdLoader adWrapper = getReadyAdapter();
        reportAdUnitCallShow(adWrapper, null);
        return adWrapper != null ? adWrapper.innerGetFeedList() : null;
    }

    //………………………… FeedListener 回调 ……………………
    @Override
    public void onAdLoaded(final String lineItemId) {
        // Listener calls are posted to the UI thread. Any Exception or Error thrown by app code is
        // printed and swallowed inside the runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    } else if (newAdListener != null) {
                        // The newer listener gets a callback line item built from the current ad
                        // unit's entry for this id.
                        AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);
                        newAdListener.onAdLoaded(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFeedLoaded(final String lineItemId, @Nullable final Feed nativeAd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adListener != null) {
                        adListener.onAdShown(nativeAd);
                    } else if (newAdListener != null) {
                        AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);
                        newAdListener.onAdShown(generateCallbackLineItem(lineItem), nativeAd);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFeedClosed(final String lineItemId, @Nullable final Feed nativeAd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adListener != null) {
                        adListener.onAdClicked(nativeAd);
                    } else if (newAdListener != null) {
                        AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);
                        newAdListener.onAdClicked(generateCallbackLineItem(lineItem), nativeAd);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFeedClicked(final String lineItemId, @Nullable final Feed nativeAd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adListener != null) {
                        adListener.onAdClosed(nativeAd);
                    } else if (newAdListener != null) {
                        AdLineItem lineItem = mAdUnit.findLineItem(lineItemId);
                        newAdListener.onAdClosed(generateCallbackLineItem(lineItem), nativeAd);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        // Tracking runs on the calling thread, outside the posted runnable and its try block, so a
        // failing listener cannot skip it.
        WelsaLinAdsTracker.getInstance().trackAdUnitClosed(mAdUnit);
    }

    @Override
    public void onAdFailedToLoad(String lineItemId, final AdError error) {
        // The error is logged on the calling thread. The newer listener then receives only the
        // error, without any line item lookup.
        LogUtil.e(TAG, StringDecoder.decode("") + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    } else if (newAdListener != null) {
                        newAdListener.onAdFailedToLoad(error);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
