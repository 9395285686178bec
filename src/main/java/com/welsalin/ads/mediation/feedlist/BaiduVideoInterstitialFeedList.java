/*
 * Adapts a video-app interstitial from the Baidu SDK to the feed-list interface by exposing the ad
 * as a single feed whose view is a RelativeLayout container. The constructor initialises the SDK,
 * chooses the placement kind from server extras and forwards SDK callbacks to the feed listener,
 * but it creates the ad and container only when given an Activity context. loadAd requests the ad
 * at the configured size. getFeedList wraps the container in one Feed and stores it, and getView
 * asks the SDK to render into that container. getFeedList must run before the impression or click
 * callbacks fire, or those callbacks report a null feed.
 */
package com.welsalin.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.AdSize;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.mediation.helper.BaiduHelper;

import java.util.ArrayList;
import java.util.List;

public class BaiduVideoInterstitialFeedList extends BaseFeedList<ViewGroup> {

    private InterstitialAd interstitialAd;
    /**
     * Null until getFeedList runs; it is the object passed to onAdShown and onAdClicked.
     */
    private Feed<ViewGroup> feed;
    /**
     * Serves as both the Feed payload and the view that getView returns, so the SDK renders
     * directly into the object the host already holds.
     */
    private RelativeLayout adContainer;
    private Context context;
    private ILineItem lineItem;

    public BaiduVideoInterstitialFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        this.context = context;
        this.lineItem = lineItem;
        // SDK initialisation runs before the Activity check, so it happens for every context.
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        if (this.context instanceof Activity) {
            // Feed list mode 6 is the pre-roll variant; anything else is shown on pause
            AdSize mode = BaiduHelper.getFeedListMode(this.lineItem.getServerExtras()) == 6 ? AdSize.InterstitialForVideoBeforePlay : AdSize.InterstitialForVideoPausePlay;
            LogUtil.d(TAG, "Interstitial AdSize: " + mode.name());
            interstitialAd = new InterstitialAd(context, mode, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()));
            interstitialAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    LogUtil.d(TAG, "onAdReady");
                    getFeedAdListener().onAdLoaded();
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtil.e(TAG, "onAdFailed: " + s);
                    // The SDK's failure text is appended to a generic internal error, so the
                    // listener sees the network's reason.
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(s));
                }

                @Override
                public void onAdPresent() {
                    LogUtil.d(TAG, "onAdPresent");
                    getFeedAdListener().onAdShown(feed);
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    // Only clicks whose ad argument is this adapter's current instance are
                    // forwarded.
                    if (BaiduVideoInterstitialFeedList.this.interstitialAd == interstitialAd) {
                        LogUtil.d(TAG, "onAdClick");
                        getFeedAdListener().onAdClicked(feed);
                    }
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.d(TAG, "onAdDismissed");
                }
            });
            adContainer = new RelativeLayout(this.context);
        } else {
            LogUtil.e(TAG, "Must Use Activity Context.");
        }
    }

    @Override
    public void loadAd(int adsIndex) {
        // Uses the configured express size or the default. The same pixel width and height go to
        // the SDK request and to the container's layout params, so the rendered ad matches the
        // container.
        com.welsalin.ads.core.api.ad.config.AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);
        if (context instanceof Activity) {
            interstitialAd.loadAdForVideoApp(adSize.getWidthPx(context), adSize.getHeightPx(context));
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(adSize.getWidthPx(context), adSize.getHeightPx(context)));
        } else {
            // With a non-Activity context the constructor never created the ad, so the request
            // fails here as invalid instead of loading.
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
        }
    }

    @Override
    public boolean isReady() {
        // Returns false when the ad was never created or the SDK does not report it ready.
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    @Override
    public List<Feed<ViewGroup>> getFeedList(CustomFeedList<ViewGroup> customFeedList) {
        List<Feed<ViewGroup>> list = new ArrayList<>();
        // Each call replaces the stored feed, so later shown and clicked callbacks report the most
        // recent one.
        feed = new Feed<>(customFeedList, adContainer);
        list.add(feed);
        return list;
    }

    @Override
    public View getView(@NonNull ViewGroup view, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The view argument is ignored. The SDK always renders into the shared container.
        interstitialAd.showAdInParentForVideoApp(adContainer);
        return adContainer;
    }

    @Override
    public FeedData getFeedData(ViewGroup viewGroup) {
        FeedData feedData = new FeedData();
        // The only data carried is the feed-list mode from server extras, the same value the
        // constructor used to choose pre-roll or pause placement.
        feedData.setAdMode(BaiduHelper.getFeedListMode(lineItem.getServerExtras()));
        return feedData;
    }

    @Override
    public Object getNetworkAd() {
        List<InterstitialAd> list = new ArrayList<>();
        list.add(interstitialAd);
        return list;
    }

    @Override
    public void destroy() {
        // The null check covers construction with a non-Activity context, where no ad exists.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
