/*
 * Manages one ad unit that can be filled by banner, native or single-item feed-list networks, and
 * shows whichever ad is ready inside a floating container. createAdapter filters line items by
 * type and frequency caps, builds the network wrapper through AdFactory, and hands it the configs
 * and the layout chosen through applyLayouts. getAdView turns the ready wrapper into a View by
 * checking its runtime class, and show places that view in a lazily created FrameLayout held by a
 * FloatingViewController. The controller is created on first use from load, show, hide-free
 * setters or size and position setters, and that first use needs mContext to be an Activity.
 */
package com.welsalin.ads.core.internal.adcore;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.UnityAdPosition;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.CustomNative;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.AbstractNativeAd;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.NetworkAdapter;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

import java.util.List;

public class MixViewAdCore extends AdCore<BaseAdWrapper> {

    /**
     * Created lazily by getController and released in destroy; hide does nothing while it is still
     * null.
     */
    private FloatingViewController controller;
    /**
     * Single host for the ad view; showAdView empties it before adding, so it holds at most one ad
     * view.
     */
    private FrameLayout container;

    /**
     * applyLayouts sets at most one of these three; setUnityNativeAdLayout replaces nativeAdLayout
     * without clearing the other two.
     */
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;
    private MultiStyleNativeAdLayout multiStyleLayout;

    public MixViewAdCore(Context context) {
        super(context);
    }

    @Override
    protected AdType getAdType() {
        return AdType.MixView;
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        applyLayouts(nativeAdLayout, null, null);
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        applyLayouts(null, policy, null);
    }

    public void setMultiStyleLayout(MultiStyleNativeAdLayout layout) {
        applyLayouts(null, null, layout);
    }

    /**
     * Each public setter passes its own argument and nulls for the rest, so choosing one layout
     * kind discards the other two, and passing null through any setter clears all three.
     */
    private void applyLayouts(NativeAdLayout nativeAdLayout, INativeAdLayoutPolicy layoutPolicy, MultiStyleNativeAdLayout multiStyleLayout) {
        if (nativeAdLayout != null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
        } else if (layoutPolicy != null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
        } else if (multiStyleLayout != null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        this.nativeAdLayout = nativeAdLayout;
        this.layoutPolicy = layoutPolicy;
        this.multiStyleLayout = multiStyleLayout;
    }

    @Override
    void setMediatorListener(AdLoader<BaseAdWrapper> mediator) {
        mediator.setLoadListener(this);
    }

    @NonNull
    @Override
    protected CachedAdProvider.ResultHolder<BaseAdWrapper> createAdapter(AdLineItem lineItem) {
        CachedAdProvider.ResultHolder<BaseAdWrapper> result = new CachedAdProvider.ResultHolder<>();
        // The type check runs before the cap checks, so a line item of the wrong type is reported
        // as an invalid request even when it is also capped.
        if (lineItem.getAdType() != AdType.Banner
                && lineItem.getAdType() != AdType.Native
                && lineItem.getAdType() != AdType.FeedList) {
            result.error = AdError.INVALID_REQUEST()
                    .appendError(StringDecoder.decode("")
                            + lineItem.getAdType().getName()
                            + StringDecoder.decode(""));
        } else if (FrequencyCapManager.getInstance().isCountCapped(lineItem)) {
            // A count cap wins over a time cap when both apply, because isTimeCapped is only
            // consulted when isCountCapped is false.
            result.error = AdError.OVER_IMP_CAP()
                    .appendError(lineItem.getTimedLimit().toString());
        } else if (FrequencyCapManager.getInstance().isTimeCapped(lineItem)) {
            result.error = AdError.IN_IMP_PACE()
                    .appendError(lineItem.getIntervalLimit().toString());
        } else {
            // AdFactory may return a wrapper of another kind or null; both reach the error branch
            // below, which appends a different suffix for each case.
            BaseAdWrapper adapter = AdFactory.createAd(mContext, lineItem);
            boolean isBanner = adapter instanceof CustomBanner;
            if (isBanner || adapter instanceof CustomNative || adapter instanceof CustomFeedList) {
                result.value = adapter;
                if (isBanner) {
                    CustomBanner customBanner = (CustomBanner) adapter;
                    customBanner.setNetworkConfigs(mNetworkConfigs);
                    customBanner.setAdConfig(mAdConfig);
                } else if (adapter instanceof CustomNative) {
                    CustomNative customNative = (CustomNative) adapter;
                    // All three layout fields are passed in turn; the setNativeAdLayout overload
                    // used for each is chosen by that field's static type.
                    customNative.setNativeAdLayout(nativeAdLayout);
                    customNative.setNativeAdLayout(layoutPolicy);
                    customNative.setNativeAdLayout(multiStyleLayout);
                    customNative.setNetworkConfigs(mNetworkConfigs);
                    customNative.setAdConfig(mAdConfig);
                } else {
                    CustomFeedList customFeedList = (CustomFeedList) adapter;
                    // getAdView only reads the first entry of the feed list, so one item is
                    // requested.
                    customFeedList.setCount(1);
                    customFeedList.setNativeAdLayout(nativeAdLayout);
                    customFeedList.setNativeAdLayout(layoutPolicy);
                    customFeedList.setNativeAdLayout(multiStyleLayout);
                    customFeedList.setNetworkConfigs(mNetworkConfigs);
                    customFeedList.setAdConfig(mAdConfig);
                }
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
        return result;
    }

    /**
     * Takes the ready wrapper for sceneId and picks the view call by runtime class. A banner
     * ignores context and layout. A native wrapper uses one of four overloads depending on which
     * of context and nativeAdLayout are null. A feed loader yields the view of its first feed. The
     * nativeAdLayout parameter shadows the field, and the field is not read here. Returns null
     * when nothing is ready, when the class matches none of these, or when the feed list is null,
     * empty or starts with null.
     */
    public View getAdView(Context context, String sceneId, NativeAdLayout nativeAdLayout) {
        BaseAdWrapper baseAdWrapper = getReadyAdapter();
        // The show call is reported before the null check, so a request with no ready ad is still
        // counted.
        reportAdUnitCallShow(baseAdWrapper, sceneId);
        if (baseAdWrapper != null) {
            LogUtil.d(TAG, StringDecoder.decode("") + sceneId);
            ((NetworkAdapter) baseAdWrapper).setSceneId(sceneId);
            if (baseAdWrapper instanceof BannerAd) {
                return ((BannerAd) baseAdWrapper).innerGetAdView();
            } else if (baseAdWrapper instanceof AbstractNativeAd) {
                // For example, a null context with a layout set calls
                // innerGetAdView(nativeAdLayout), and a context with a null layout calls
                // innerGetAdView(context).
                if (context == null) {
                    return nativeAdLayout == null
                            ? ((AbstractNativeAd) baseAdWrapper).innerGetAdView()
                            : ((AbstractNativeAd) baseAdWrapper).innerGetAdView(nativeAdLayout);
                } else {
                    return nativeAdLayout == null
                            ? ((AbstractNativeAd) baseAdWrapper).innerGetAdView(context)
                            : ((AbstractNativeAd) baseAdWrapper).innerGetAdView(context, nativeAdLayout);
                }
            } else if (baseAdWrapper instanceof NativeFeedAdLoader) {
                List<Feed> adList = ((NativeFeedAdLoader) baseAdWrapper).innerGetFeedList();
                if (adList != null && !adList.isEmpty()) {
                    Feed feedItem = adList.get(0);
                    if (feedItem != null) {
                        return nativeAdLayout == null ? feedItem.getView(sceneId) : feedItem.getView(sceneId, nativeAdLayout);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The controller exists only if load, show or a sizing or position setter ran, so it is
        // released only in that case.
        if (controller != null) {
            controller.release();
        }
    }

    /**
     * Casting mContext to Activity means the core must have been built with an Activity context.
     * Both getters synchronize on this instance, and the nested getContainer call is allowed
     * because the lock is reentrant.
     */
    private synchronized FloatingViewController getController() {
        if (controller == null) {
            controller = new FloatingViewController((Activity) mContext, getContainer());
        }
        return controller;
    }

    private synchronized FrameLayout getContainer() {
        if (container == null) {
            container = new FrameLayout(mContext);
        }
        return container;
    }

    /**
     * Creates the controller and container up front, so a non-Activity context fails here rather
     * than inside show, and then starts loading.
     */
    public void load() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        getController();
        loadAd();
    }

    public void setWidthDp(float widthDp) {
        LogUtil.d(TAG, StringDecoder.decode("") + widthDp + StringDecoder.decode(""));
        // Width is converted from dp to pixels before it reaches the controller; setHeightDp does
        // the same for height.
        getController().setWidth(ScreenUtil.dp2px(mContext, widthDp));
    }

    public void setHeightDp(float heightDp) {
        LogUtil.d(TAG, StringDecoder.decode("") + heightDp + StringDecoder.decode(""));
        getController().setHeight(ScreenUtil.dp2px(mContext, heightDp));
    }

    public void setUnityNativeAdLayout(UnityNativeAdLayout nativeAdLayout) {
        if (nativeAdLayout != null) {
            LogUtil.d(TAG, StringDecoder.decode("") + nativeAdLayout);
            // The Unity description is converted to a NativeAdLayout using mContext. A null
            // argument leaves the current layout unchanged.
            this.nativeAdLayout = nativeAdLayout.toNativeAdLayout(mContext);
        }
    }

    public void setPosition(int gravity) {
        LogUtil.d(TAG, StringDecoder.decode("") + UnityAdPosition.getDesc(gravity));
        getController().setPosition(gravity);
    }

    public void setMargin(int marginXdp, int marginYdp) {
        LogUtil.d(TAG, StringDecoder.decode("")
                + marginXdp + StringDecoder.decode("") + marginYdp + StringDecoder.decode(""));
        // Margins are handed over still in dp, unlike setWidthDp and setHeightDp, which convert to
        // pixels here.
        getController().setOffsetDp(marginXdp, marginYdp);
    }

    public void setPositionAndMargin(int gravity, int marginXdp, int marginYdp) {
        LogUtil.d(TAG, StringDecoder.decode("")
                + UnityAdPosition.getDesc(gravity) + StringDecoder.decode("") + marginXdp + StringDecoder.decode("") + marginYdp + StringDecoder.decode(""));
        getController().setPositionAndOffsets(gravity, marginXdp, marginYdp);
    }

    public void show(final Activity activity, final String sceneId) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        // The view work runs on the UI thread because it changes the view hierarchy. The container
        // is attached even when no ad is ready, so it then shows whatever view an earlier show
        // left in it, or nothing at all. A null activity hides the container instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getReadyAdapter() != null) {
                    showAdView(sceneId);
                }
                if (activity == null) {
                    getController().hide();
                } else {
                    getController().attachToActivity(activity);
                }
            }
        });
    }

    /**
     * Builds the view with a null context and a null layout, so a native wrapper falls back to its
     * parameterless innerGetAdView and a feed uses getView(sceneId). Any Exception or Error while
     * building is printed and swallowed, which leaves the container's previous content in place.
     */
    private void showAdView(String sceneId) {
        View adView = null;
        try {
            adView = getAdView(null, sceneId, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (adView != null) {
            // Clearing first keeps a single ad view in the container across repeated shows.
            getContainer().removeAllViews();
            getContainer().addView(adView);
            // The cast holds because FrameLayout gives an added child FrameLayout layout params.
            // The ad view is then made to fill and center within the container.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);
        }
    }

    public void hide() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        // Before the controller exists nothing has been attached, so hide has no effect.
        if (controller != null)
            controller.hide();
    }
}
