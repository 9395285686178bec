/*
 * Deprecated core for a native-only ad unit. createAdapter accepts native line items that pass the
 * count and time caps, and configures the CustomNative wrapper with network settings and the
 * single layout chosen through the three setters. The getAdView overloads build the ad view from
 * the ready wrapper and remember that wrapper in cachedAdapter, so later calls still return a view
 * from it when no new ad is ready. A null context passed to any getAdView falls back to the
 * context the core was built with.
 */
package com.welsalin.ads.core.internal.adcore;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomNative;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.AbstractNativeAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

@Deprecated
public class NativeAdCore extends AdCore<AbstractNativeAd> {

    /**
     * These three are mutually exclusive: each setter nulls the other two and logs an error for
     * each one it clears.
     */
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;
    private MultiStyleNativeAdLayout multiStyleLayout;
    /**
     * The last wrapper that was ready when a view was requested; it is reused whenever
     * getReadyAdapter returns null.
     */
    private AbstractNativeAd cachedAdapter;

    public NativeAdCore(Context context) {
        super(context);
    }

    @Override
    protected AdType getAdType() {
        return AdType.Native;
    }

    /**
     * Example: after setLayoutPolicy(p), calling setNativeAdLayout(l) drops p with an error log
     * and keeps only l. Passing null clears the layout without restoring p.
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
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

    public void setLayoutPolicy(INativeAdLayoutPolicy layoutPolicy) {
        if (this.nativeAdLayout != null) {
            this.nativeAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (this.multiStyleLayout != null) {
            this.multiStyleLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.layoutPolicy = layoutPolicy;
    }

    public void setMultiStyleLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        if (this.nativeAdLayout != null) {
            this.nativeAdLayout = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        if (this.layoutPolicy != null) {
            this.layoutPolicy = null;
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.multiStyleLayout = multiStyleLayout;
    }

    @Override
    void setMediatorListener(AdLoader<AbstractNativeAd> mediator) {
        mediator.setLoadListener(this);
    }

    @NonNull
    @Override
    protected CachedAdProvider.ResultHolder<AbstractNativeAd> createAdapter(AdLineItem lineItem) {
        CachedAdProvider.ResultHolder<AbstractNativeAd> result = new CachedAdProvider.ResultHolder<>();
        // The type is checked first, then the count cap, then the time cap, so a line item capped
        // both ways reports OVER_IMP_CAP.
        if (lineItem.getAdType() == AdType.Native) {
            if (FrequencyCapManager.getInstance().isCountCapped(lineItem)) {
                result.error = AdError.OVER_IMP_CAP()
                        .appendError(lineItem.getTimedLimit().toString());
            } else if (FrequencyCapManager.getInstance().isTimeCapped(lineItem)) {
                result.error = AdError.IN_IMP_PACE()
                        .appendError(lineItem.getIntervalLimit().toString());
            } else {
                BaseAdWrapper adapter = AdFactory.createAd(mContext, lineItem);
                // Anything other than a CustomNative, including a null from AdFactory, becomes an
                // invalid request. The layout overload called for each field follows that field's
                // static type.
                if (adapter instanceof CustomNative) {
                    result.value = (CustomNative) adapter;
                    ((CustomNative) adapter).setNativeAdLayout(nativeAdLayout);
                    ((CustomNative) adapter).setNativeAdLayout(layoutPolicy);
                    ((CustomNative) adapter).setNativeAdLayout(multiStyleLayout);
                    ((CustomNative) adapter).setNetworkConfigs(mNetworkConfigs);
                    ((CustomNative) adapter).setAdConfig(mAdConfig);
                } else {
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

    public View getAdView() {
        return getAdView(mContext);
    }

    public View getAdView(Context context) {
        if (context == null)
            context = mContext;
        // Example: the first call gets ready wrapper A and caches it. A later call with no ready
        // wrapper builds a fresh view from A. With neither a ready nor a cached wrapper, the
        // result is null.
        AbstractNativeAd adapter = getReadyAdapter();
        if (adapter != null) {
            cachedAdapter = adapter;
            return adapter.innerGetAdView(context);
        } else {
            return cachedAdapter != null ? cachedAdapter.innerGetAdView(context) : null;
        }
    }

    public View getAdViewWithLayout(NativeAdLayout nativeAdLayout) {
        return getAdView(mContext, nativeAdLayout);
    }

    /**
     * Uses the same fallback as getAdView(Context), but the given layout is passed to the wrapper
     * together with the context.
     */
    public View getAdView(Context context, NativeAdLayout nativeAdLayout) {
        if (context == null)
            context = mContext;
        AbstractNativeAd adapter = getReadyAdapter();
        if (adapter != null) {
            cachedAdapter = adapter;
            return adapter.innerGetAdView(context, nativeAdLayout);
        } else {
            return cachedAdapter != null ? cachedAdapter.innerGetAdView(context, nativeAdLayout) : null;
        }
    }
}
