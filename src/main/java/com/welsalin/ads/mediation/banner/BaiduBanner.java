/*
 * Adapts a Baidu banner AdView to the CustomBanner contract. The constructor initializes the Baidu
 * SDK with the app id from the line item's server extras and, only for an Activity context,
 * creates a FrameLayout container. loadAd builds the AdView for the ad place id, forwards its
 * callbacks to the shared ad listener, and adds it centered in the container at a pixel size
 * derived from the line item's BannerAdSize. getAdView hands out the container, getNetworkAd the
 * raw AdView, and destroy releases it.
 */
package com.welsalin.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.mediation.helper.BaiduHelper;

import org.json.JSONObject;

public class BaiduBanner extends CustomBanner {
    private Context context;
    private ILineItem lineItem;
    /**
     * Outer view returned by getAdView; it stays null for a non-Activity context, and loadAd fails
     * before touching it in that case.
     */
    private FrameLayout container;
    private AdView adView;

    @Override
    public String getNetworkSdkVersion() {
        return BaiduHelper.getSdkVersion();
    }

    public BaiduBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);

        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        this.context = context;
        this.lineItem = lineItem;
        if (this.context instanceof Activity) {
            container = new FrameLayout(this.context);
        }
    }

    @Override
    protected void loadAd() {
        if (context instanceof Activity) {
            adView = new AdView(context, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()));
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdReady(AdView adView) {
                    LogUtil.d(TAG, "");
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtil.e(TAG, "onAdFailed: " + s);
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(s));
                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    getAdListener().onAdShown();
                    LogUtil.d(TAG, "" + jsonObject);
                }

                @Override
                public void onAdClick(JSONObject jsonObject) {
                    getAdListener().onAdClicked();
                    LogUtil.d(TAG, "onAdClicked: " + jsonObject);
                }

                // A switch to a new creative is reported upstream as another successful load.
                @Override
                public void onAdSwitch() {
                    LogUtil.d(TAG, "onAdSwitch");
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onAdClose(JSONObject jsonObject) {
                    getAdListener().onAdClosed();
                    LogUtil.d(TAG, "" + jsonObject);
                }
            });

            // Width is computed first because the BANNER_300_250 height is derived from it.
            int realWidth = getWidthPx(lineItem.getBannerAdSize());
            int realHeight = getHeightPx(lineItem.getBannerAdSize(), realWidth);

            LogUtil.d(TAG, "Banner real size: " + realWidth + "*" + realHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(realWidth, realHeight);
            params.gravity = Gravity.CENTER;
            container.addView(adView, params);
        } else {
            // Without an Activity the request is rejected as invalid and no AdView is created.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
        }
    }

    /**
     * Maps each BannerAdSize to a width in px; BANNER_320_50 and any unlisted size share the
     * 333.3333dp default.
     */
    private int getWidthPx(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_300_250:
                // Caps the screen width at 375dp: a 411dp-wide screen yields 375dp, a 360dp screen
                // keeps 360dp.
                int sw = ScreenUtil.getScreenWidthDp(context);
                int withDp = sw > 375 ? 375 : sw;
                return ScreenUtil.dp2px(context, withDp);
            case BANNER_320_100:
                return ScreenUtil.dp2px(context, 233.33333f);
            case BANNER_468_60:
                return ScreenUtil.dp2px(context, 400);
            case BANNER_728_90:
                return ScreenUtil.dp2px(context, 600);
            case BANNER_320_50:
            default:
                return ScreenUtil.dp2px(context, 333.3333f);
        }
    }

    /**
     * Heights are fixed dp values except for BANNER_300_250, whose height follows the width: a
     * 750px width gives (int)(750 * 2 / 3f) = 500px.
     */
    private int getHeightPx(BannerAdSize bannerAdSize, int widthPx) {
        switch (bannerAdSize) {
            case BANNER_300_250:
                // 1.5:1
                return (int) (widthPx * 2 / 3f);
            case BANNER_320_100:
                return ScreenUtil.dp2px(context, 100);
            case BANNER_468_60:
                return ScreenUtil.dp2px(context, 60);
            case BANNER_728_90:
                return ScreenUtil.dp2px(context, 90);
            case BANNER_320_50:
            default:
                return ScreenUtil.dp2px(context, 50);
        }
    }

    @Override
    public View getAdView() {
        return container;
    }

    @Override
    public Object getNetworkAd() {
        return adView;
    }

    @Override
    protected void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        // Fixed adapter version string reported to the mediation layer, separate from the SDK
        // version returned by getNetworkSdkVersion.
        return "9.29.0";
    }
}
