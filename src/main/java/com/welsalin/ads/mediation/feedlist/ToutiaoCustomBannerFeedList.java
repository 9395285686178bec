/*
 * Adapts one native ad from the Toutiao (Pangle) SDK to the feed-list mediation framework. The
 * constructor initialises the SDK and builds a reusable ad slot and load callback, and loadAd
 * starts the request. On success the first returned ad is kept in nativeAd and the framework is
 * told it loaded. getFeedList wraps that ad in a Feed, which the click and show callbacks later
 * report, and getView binds the ad's text, images, download state and click handling into a
 * NativeAdLayout. A load must succeed before getFeedList, getView or getFeedData run, because
 * several helpers read the nativeAd field rather than their argument.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokCustomBannerConfig;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoCustomBannerFeedList extends BaseFeedList<TTNativeAd> {
    /**
     * Kept so the download callbacks can pass it to the report helpers.
     */
    private ILineItem lineItem;

    private TTAdNative adNative;
    private AdSlot adSlot;

    /**
     * Built once in the constructor and reused by every loadAd call.
     */
    private TTAdNative.NativeAdListener nativeAdListener;
    /**
     * Read from the network or global config on each loadAd and may be null; the report helpers
     * receive it as is.
     */
    private TikTokAppDownloadListener tikTokAppDownloadListener;

    /**
     * Null until the first successful load, then replaced by the first ad of each later successful
     * load.
     */
    private TTNativeAd nativeAd;
    /**
     * Replaced on each getView call for a download-type ad.
     */
    private TTAppDownloadListener appDownloadListener;

    /**
     * Created by getFeedList and reported by the click and show callbacks, so those callbacks send
     * whatever Feed the last getFeedList call made.
     */
    private Feed<TTNativeAd> feed;


    public ToutiaoCustomBannerFeedList(Context context, ILineItem lineItem, FeedAdListener adListener) {
        super(context, lineItem, adListener);
        this.lineItem = lineItem;
        // The SDK is initialised with the app id from the server extras before createAdNative asks
        // its ad manager for a loader.
        ToutiaoHelper.init(context, ToutiaoHelper.getAppId(lineItem.getServerExtras()));
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        // The code id comes from the line item's server extras. The slot is built once, so every
        // load reuses the same request parameters.
        adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .build();
        nativeAdListener = (new TTAdNative.NativeAdListener() {
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only the first ad is used and any others are dropped. A null or empty list, or a
                // null first ad, is reported as an internal load failure instead of leaving
                // nativeAd unset with no callback.
                if (list != null && !list.isEmpty()) {
                    TTNativeAd ad = list.get(0);
                    if (ad != null) {
                        LogUtil.d(TAG, "onNativeAdLoad");
                        nativeAd = ad;
                        getFeedAdListener().onAdLoaded();
                    } else {
                        LogUtil.e(TAG, "onNativeAdLoad but TTNativeAd is nul");
                        getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("TTNativeAd Is Null"));
                    }
                } else {
                    LogUtil.e(TAG, "onNativeAdLoad but List<TTNativeAd> is null or empty");
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeAdLoad but List<TTNativeAd> is null or empty"));
                }
            }

            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                // The SDK's error code and message are turned into the framework's AdError by the
                // helper.
                getFeedAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }
        });
    }

    @Override
    public void loadAd(int prepareNumber) {
        // The config is read again on every load, so a download listener that changes between
        // loads is picked up by the next request.
        TikTokCustomBannerConfig customBannerConfig = getNetworkConfigOrGlobal(TikTokCustomBannerConfig.class);
        LogUtil.d(TAG, customBannerConfig != null ? "Has TikTokCustomBannerConfig" : "Don't Has TikTokCustomBannerConfig");
        tikTokAppDownloadListener = customBannerConfig != null ? customBannerConfig.getAppDownloadListener() : null;
        if (tikTokAppDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }
        // The request runs asynchronously, and its result arrives in nativeAdListener.
        adNative.loadNativeAd(adSlot, nativeAdListener);
    }

    @Override
    public List<Feed<TTNativeAd>> getFeedList(CustomFeedList<TTNativeAd> customFeedList) {
        // Always returns a one-element list built around nativeAd. The Feed is also stored in the
        // field so that later interaction callbacks report this same object.
        List<Feed<TTNativeAd>> feedList = new ArrayList<>();
        feed = new Feed<>(customFeedList, nativeAd);
        feedList.add(feed);
        return feedList;
    }

    @Override
    public FeedType getFeedType(@NonNull TTNativeAd ad) {
        // The SDK image mode is mapped to a FeedType, which selects the media branch in getView.
        return ToutiaoNativeHelper.getFeedType(ad.getImageMode());
    }

    @Override
    public View getView(@NonNull TTNativeAd ad, FeedType feedType, final NativeAdLayout layout) {
        layout.setTitle(ad.getTitle());
        layout.setBody(ad.getDescription());

        String buttonText = ad.getButtonText();
        // When the SDK supplies no button text, a fallback label is chosen: a download label for
        // download-type interaction, otherwise a view label.
        if (TextUtils.isEmpty(buttonText)) {
            if (ToutiaoNativeHelper.isDownloadType(ad.getInteractionType())) {
                buttonText = "立即下载";
            } else {
                buttonText = "立即查看";
            }
        }
        layout.setCallToAction(buttonText);
        layout.setAdvertiser(ad.getSource());
        layout.setRating(ad.getAppScore());

        ViewGroup adChoicesLayout = layout.getAdChoicesLayout();
        if (adChoicesLayout != null) {
            ViewGroup.LayoutParams params = adChoicesLayout.getLayoutParams();
            // A default size is applied only when neither dimension is positive. For example,
            // WRAP_CONTENT (-2) for both becomes a 26dp square, while a width of 40px with a
            // height of -2 is left unchanged.
            if (params.width <= 0 && params.height <= 0) {
                Context context = layout.getRootLayout().getContext();
                params.width = ScreenUtil.dp2px(context, 26);
                params.height = ScreenUtil.dp2px(context, 26);
                adChoicesLayout.setLayoutParams(params);
            }
        }
        layout.setAdChoices(ad.getAdLogo());
        fillIcon(layout);

        // Group-image ads pass every image URL to the layout, and video ads use the view supplied
        // by the SDK. All other types show a single image through fillMedia.
        switch (feedType) {
            case GROUP_IMAGE:
                List<String> imageUrlList = new ArrayList<>();
                // Iterates ad.getImageList() without a null check, unlike fillMedia.
                for (TTImage ttImage : ad.getImageList()) {
                    imageUrlList.add(ttImage.getImageUrl());
                }
                layout.setMediaGroupImageList(imageUrlList);
                break;
            case VIDEO:
                layout.setMediaView(ad.getAdView());
                break;
            default:
                fillMedia(layout);
                break;
        }
        LogUtil.d(TAG, "InteractionType: " + ad.getInteractionType());
        // A download listener is attached only for download-type ads. Each callback rewrites the
        // call-to-action text to match the download state, then forwards the event to the report
        // helper with the line item and the optional config listener.
        if (ToutiaoNativeHelper.isDownloadType(ad.getInteractionType())) {
            appDownloadListener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.d(TAG, "DownloadListener, onIdle");
                    setButtonText(layout.getCallToAction(), "立即下载");
                    ToutiaoAppDownloadHelper.reportOnIdle(lineItem, tikTokAppDownloadListener);
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    setButtonText(layout.getCallToAction(), "下载中...");
                    ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, tikTokAppDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
                    setButtonText(layout.getCallToAction(), "下载暂停");
                    ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, tikTokAppDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
                    setButtonText(layout.getCallToAction(), "重新下载");
                    ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, tikTokAppDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
                    setButtonText(layout.getCallToAction(), "立即安装");
                    ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, tikTokAppDownloadListener, totalBytes, fileName, appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
                    setButtonText(layout.getCallToAction(), "打开应用");
                    ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, tikTokAppDownloadListener, fileName, appName);
                }
            };
            ad.setDownloadListener(appDownloadListener);
        }

        List<View> interveneViewList = layout.getInteractiveViewList();
        // The same view list is registered as both the clickable views and the creative views. A
        // tap may therefore arrive as onAdClicked or onAdCreativeClick, and both report a click on
        // the same feed.
        ad.registerViewForInteraction(layout.getRootLayout(), interveneViewList, interveneViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        LogUtil.d(TAG, "onAdClicked");
                        getFeedAdListener().onAdClicked(feed);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        LogUtil.d(TAG, "onAdCreativeClick");
                        getFeedAdListener().onAdClicked(feed);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        LogUtil.d(TAG, "onAdShow");
                        getFeedAdListener().onAdShown(feed);
                    }
                });
        // The root layout is returned after all views are bound and registered.
        return layout.getRootLayout();
    }

    private void fillMedia(NativeAdLayout layout) {
        // Reads the nativeAd field, not the ad passed to getView, and uses only the first image.
        // If the list is null or empty, or the first image is null or invalid, no media is set.
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                layout.setMedia(image.getImageUrl());
            }
        }
    }

    private void fillIcon(NativeAdLayout layout) {
        // The icon is set only when it is present and valid; otherwise the layout's icon is left
        // as it was.
        TTImage icon = nativeAd.getIcon();
        if (icon != null && icon.isValid()) {
            layout.setIcon(icon.getImageUrl());
        }
    }

    private void setButtonText(TextView textView, String text) {
        // Null-tolerant because the layout may have no call-to-action view, and the download
        // callbacks can fire long after binding.
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public FeedData getFeedData(TTNativeAd ad) {
        FeedData feedData = new FeedData();
        // Content info is filled from the nativeAd field rather than from the ad argument.
        ToutiaoNativeHelper.fillAdContentInfo(feedData, nativeAd, 4);
        return feedData;
    }

    @Override
    public Object getNetworkAd() {
        // Wraps the single loaded ad in a new list, matching the list shape delivered by
        // onNativeAdLoad.
        List<TTNativeAd> list= new ArrayList<>();
        list.add(nativeAd);
        return list;
    }

    @Override
    public void destroy() {

    }
}
