/*
 * Builds and tracks the view for one native ad, deferring view creation to the subclass through
 * getAdView. A layout is picked from up to three configured sources and inflated before the
 * subclass fills it. The resulting view is cached until the next load. Once per load, an
 * impression tracker watches the first non-null view and reports call-show when it is recorded.
 * Shown, click and close events reuse once-per-load flags that notifyAdLoaded resets along with
 * the cached view. Both showing and clicking mark the ad consumed.
 */
package com.welsalin.ads.core.internal.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.impression.ImpressionTracker;
import com.welsalin.ads.core.internal.impression.SimpleImpressionInterface;

/**
 * Native NetworkAdapter 抽象类
 */
@Deprecated
public abstract class AbstractNativeAd extends NetworkAdapter {

    private NativeAdLayout mNativeAdLayout;
    private INativeAdLayoutPolicy mNativeAdLayoutPolicy; //兼容类
    private MultiStyleNativeAdLayout mMultiStyleNativeAdLayout; //支持多类型原生

    private boolean mHasTrackClose;
    private boolean mHasTrackClick;
    private boolean mHasTrackShown;

    /**
     * Cache for the no-layout innerGetAdView overloads. The explicit-layout overloads neither read
     * nor fill it.
     */
    private View mAdView;

    /**
     * Ensures that only one impression tracker is attached per load.
     */
    private boolean mHasTrackCallShow;

    protected AbstractNativeAd(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        mNativeAdLayout = layout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy policy) {
        mNativeAdLayoutPolicy = policy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout multiStyleNativeAdLayout) {
        mMultiStyleNativeAdLayout = multiStyleNativeAdLayout;
    }

    /**
     * 获取默认的FeedType样式
     */
    protected FeedType getFeedType() {
        return FeedType.LARGE_IMAGE;
    }

    public View innerGetAdView() {
        return innerGetAdView(mContext);
    }

    public View innerGetAdView(Context context) {
        // A cached view is returned even if a different context is passed. The view is rebuilt
        // only after notifyAdLoaded clears it.
        if (mAdView != null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return mAdView;
        }
        FeedType feedType = getFeedType();
        LogUtil.d(TAG, StringDecoder.decode("") + feedType.name());
        // Priority order: the multi-style layout for the current feed type, then the single
        // layout, then the layout policy. Each later source is consulted only when the earlier
        // ones yield null.
        NativeAdLayout nativeAdLayout = mMultiStyleNativeAdLayout != null ?
                mMultiStyleNativeAdLayout.getLayout(feedType, mLineItem) : null;
        nativeAdLayout = nativeAdLayout != null ?
                nativeAdLayout : mNativeAdLayout;
        nativeAdLayout = nativeAdLayout != null ?
                nativeAdLayout : (mNativeAdLayoutPolicy != null ? mNativeAdLayoutPolicy.getNativeAdLayout(mLineItem) : null);
        if (nativeAdLayout == null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return null;
        }
        // The object returned by copy() is inflated, not the configured layout instance.
        mAdView = innerGetAdViewImpl(context, nativeAdLayout.copy());
        return mAdView;
    }

    public View innerGetAdView(@NonNull NativeAdLayout adListParam) {
        return innerGetAdView(mContext, adListParam);
    }

    /**
     * This overload inflates the caller's layout object directly, with no copy and no caching.
     */
    public View innerGetAdView(Context context, @NonNull NativeAdLayout adListParam) {
        return innerGetAdViewImpl(context, adListParam);
    }

    private View innerGetAdViewImpl(Context context, @NonNull NativeAdLayout adListParam) {
        // A null context falls back to the adapter context.
        adListParam.inflate(context == null ? mContext : context);

        if (adListParam.getInteractiveArea() == null) {
            //初始化 interactive area 为 全部
            adListParam.setInteractiveArea(InteractiveArea.All());
        }

        View view = null;
        try {
            // An exception from the subclass is swallowed and treated the same as a null view.
            view = getAdView(adListParam);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if (view == null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            // A null view consumes the ad and records an internal load error on the status. No
            // call-show tracking is started for it.
            setConsumed(); //返回空的情况下消耗广告
            getStatus().onLoadError(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("")));
        }

        //曝光追踪
        trackCallShow(view);
        return view;
    }

    /**
     * 曝光后上报 callshow
     */
    private void trackCallShow(View pView) {
        // Starts tracking only for the first non-null view per load. Later views, including those
        // from the explicit-layout overloads, are not tracked.
        if (!mHasTrackCallShow && pView != null) {
            mHasTrackCallShow = true;

            final ImpressionTracker tracker = new ImpressionTracker(mContext);
            tracker.setIsInnerAdapter(true);
            tracker.track(pView, new SimpleImpressionInterface() {
                @Override
                public void recordImpression(View view) {
                    // The tracker is destroyed on its first impression, so setCallShow and the
                    // call-show report happen once.
                    tracker.destroy();
                    setCallShow();
                    WelsaLinAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                            .setLineItem(mLineItem)
                            .setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(mSceneId)
                            .setAdContentInfo(innerGetNativeData()));
                }
            });

        }
    }


    /**
     * Never returns null from an exception; a failing subclass yields an empty NativeData. A null
     * returned by the subclass is passed through unchanged.
     */
    NativeData innerGetNativeData() {
        try {
            return getNativeData();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return new NativeData();
        }
    }

    protected NativeData getNativeData() {
        return new NativeData();
    }


    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        // Resetting the cached view and every flag lets a reloaded ad build a fresh view and
        // report each event again.
        mHasTrackCallShow = false;
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        mAdView = null;
        notifyAdLoadedImpl();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getId());
        }
    }

    @Override
    protected synchronized void notifyAdShown() {
        super.notifyAdShown();
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            setShow();
            // Being shown counts as consuming a native ad, unlike an interstitial, which is
            // consumed on close or timeout.
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    @Override
    protected void notifyAdClicked() {
        super.notifyAdClicked();
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            setConsumed();
            // Unlike the interstitial adapter, no duration is attached to this click report.
            WelsaLinAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetNativeData()));
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        //无论如何都尝试回调一次广告点击事件
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        // The flag only changes which message is logged. The inner listener below is notified on
        // every close.
        if(!mHasTrackClose){
            mHasTrackClose = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClosed(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdLoadFailed(AdError adError) {
        super.notifyAdLoadFailed(adError);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getId(), adError);
        }
    }

    protected abstract View getAdView(NativeAdLayout adListParam);
}
