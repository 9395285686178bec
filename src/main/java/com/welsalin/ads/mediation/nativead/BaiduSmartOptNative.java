/*
 * Adapts Baidu's feed native ads to BaseNative, keeping a cache of loaded responses that is shared
 * under one lock. The constructor sets up the Baidu SDK, the manager and the request parameters
 * from the line item's server extras. It also builds a feed listener that replaces the cache with
 * each non-empty batch and reports the load or failure to the ad listener. isReady prunes unusable
 * responses, and getAdView takes the oldest one and binds it into a FeedNativeView. getNativeData
 * reads the response that getAdView took last, so it only has data after a view has been built.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.mediation.helper.BaiduHelper;
import com.welsalin.ads.mediation.helper.BaiduNativeHelper;

import java.util.ArrayList;
import java.util.List;

public class BaiduSmartOptNative extends BaseNative {

    private Context appContext;
    /**
     * The response taken by the most recent getAdView call; it stays null until the first view is
     * built.
     */
    private NativeResponse nativeResponse;
    /**
     * Cache of loaded responses: each successful load replaces it whole, isReady prunes it and
     * getAdView removes its head.
     */
    private List<NativeResponse> responses = new ArrayList<>();
    /**
     * Guards the response cache across the load callback, isReady and getAdView.
     */
    private final Object lock = new Object();
    private RequestParameters requestParameters;
    private BaiduNativeManager nativeManager;
    private BaiduNativeManager.FeedAdListener feedAdListener;

    public BaiduSmartOptNative(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        appContext = context.getApplicationContext();
        // The manager is bound to the ad place id read from the same server extras that supplied
        // the app id.
        nativeManager = new BaiduNativeManager(context, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()),true);
        // Lets the SDK cache video on any network connection, not only Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(false);
        requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy())
                .build();
        feedAdListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty batch is treated as no fill, and the existing cache is left as
                // it was.
                if (list == null || list.isEmpty()) {
                    LogUtil.e(TAG, "onNativeLoad() But List<NativeResponse> Is Null Or Empty");
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL()
                            .appendError("onNativeLoad() But List<NativeResponse> Is Null Or Empty"));
                    return;
                }
                LogUtil.d(TAG, "onNativeLoad, NativeResponse Size is:" + list.size());
                // Clearing before adding makes the cache hold exactly the latest batch, so two
                // leftover responses plus a new batch of three leave three.
                synchronized (lock) {
                    responses.clear();
                    responses.addAll(list);
                }
                getAdListener().onAdLoaded();
            }

            @Override
            public void onNativeFail(int code, String msg) {
                LogUtil.e(TAG, "onNativeFail, code: " + code + ", message: " + msg);
                // Both onNativeFail and onNoAd turn the SDK code and message into an AdError
                // through BaiduHelper and report a load failure.
                getAdListener().onAdFailedToLoad(BaiduHelper.getAdError(code, msg));
            }

            @Override
            public void onNoAd(int code, String msg) {
                LogUtil.e(TAG, code + ", message: " + msg);
                getAdListener().onAdFailedToLoad(BaiduHelper.getAdError(code, msg));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.d(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.e(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.d(TAG, "onLpClosed");
            }
        };
    }

    @Override
    public void loadAd() {
        // A non-empty cache is reported as loaded at once, with no new request; pruning of stale
        // entries happens only in isReady.
        if (!responses.isEmpty()) {
            getAdListener().onAdLoaded();
        } else {
            nativeManager.loadFeedAd(requestParameters, feedAdListener);
        }
    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            // The helper drops responses it judges no longer usable, so readiness reflects what
            // getAdView can still take.
            BaiduNativeHelper.removeInvalidResponse(appContext, responses);
            return !responses.isEmpty();
        }
    }

    @Override
    public NativeData getNativeData() {
        return BaiduNativeHelper.getNativeData(nativeResponse);
    }

    @Override
    public View getAdView(NativeAdLayout adLayout) {
        synchronized (lock) {
            // Removing the head means each response is shown at most once, and callers are
            // expected to check isReady first.
            nativeResponse = responses.remove(0);
        }
        Context context = adLayout.getRootLayout().getContext();
        FeedNativeView feedNativeView = new FeedNativeView(context);
        // setAdData takes the XAdNativeResponse subtype, so the cached response is cast to it.
        feedNativeView.setAdData((XAdNativeResponse) nativeResponse);
        List<View> subViews = new ArrayList<>();
        // The call-to-action view is passed separately as a sub view alongside the interactive
        // views.
        if (adLayout.hasCallToAction()) {
            subViews.add(adLayout.getCallToAction());
        }
        NativeResponse.AdInteractionListener adInteractionListener = new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {// 点击广告回调
                LogUtil.d(TAG, "");
                // Of the interaction callbacks, only a click and an exposure reach the ad
                // listener; the others are only logged.
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdUnionClick() {// 点击联盟广告回调
                LogUtil.d(TAG, "onAdUnionClick");
            }

            @Override
            public void onADExposed() {// 展现广告时回调
                LogUtil.d(TAG, "onADExposed");
                getAdListener().onAdShown();
            }

            @Override
            public void onADStatusChanged() {// 广告状态发生变化回调
                LogUtil.d(TAG, "onADStatusChanged");
            }

            @Override
            public void onADExposureFailed(int code) {// 曝光失败回调
                LogUtil.e(TAG, "onADExposureFailed: " + code);
            }
        };
        // Registration lets the SDK track clicks and exposures on the layout's views and report
        // them through the listener above.
        nativeResponse.registerViewForInteraction(feedNativeView, adLayout.getInteractiveViewList(), subViews,
                adInteractionListener);
        return feedNativeView;
    }

    @Override
    public void destroy() {
    }
}
