/*
 * Adapts the Toutiao (Pangle) native ad SDK to the app's feed-list ad interface for a custom
 * interstitial placement. The constructor sets up the SDK, the ad request and a load listener.
 * loadAd reads an optional download listener from config and then starts the request. The listener
 * keeps the first returned TTNativeAd in the nativeAd field and reports load success or failure.
 * getFeedList, getView, getFeedData and getNetworkAd all work on that stored ad, so they depend on
 * a successful load having happened first. getView fills a NativeAdLayout, binds download-state
 * and click/show callbacks, and returns the layout's root view.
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
import com.welsalin.ads.mediation.networkconfig.TikTokCustomInterstitialConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one loaded ad at a time; each successful load overwrites nativeAd.
 */
public class ToutiaoCustomInterstitialFeedList extends BaseFeedList<TTNativeAd> {
    private ILineItem      lineItem;
    private AdSlot         adSlot;
    private TTAdNative     adNative;
    private TTNativeAd     nativeAd;
    /**
     * Kept so the click and show callbacks bound in getView report the same Feed object that
     * getFeedList handed out.
     */
    private Feed<TTNativeAd>          feed;
    private TTAppDownloadListener     downloadListener;
    /**
     * Optional app-level listener from TikTokCustomInterstitialConfig; it stays null when there is
     * no config or the config has no listener, and it is passed as-is to every download report.
     */
    private TikTokAppDownloadListener appDownloadListener;
    //加载广告的回调
    private TTAdNative.NativeAdListener nativeAdListener;

    public ToutiaoCustomInterstitialFeedList(Context context, ILineItem lineItem, FeedAdListener callback) {
        super(context, lineItem, callback);
        this.lineItem = lineItem;
        // The app id and code id both come from the line item's server extras, so one adapter
        // class can serve any Toutiao placement configured on the server.
        String appId = ToutiaoHelper.getAppId(lineItem.getServerExtras());
        // ToutiaoHelper.init runs before createAdNative, so the SDK is set up before its ad
        // manager is used.
        ToutiaoHelper.init(context, appId);

        adNative = TTAdSdk.getAdManager().createAdNative(context);
        adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build();

        // Built once here and reused by every loadAd call; results are delivered only through
        // getFeedAdListener.
        nativeAdListener = new TTAdNative.NativeAdListener() {

            //请求广告失败的回调
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                // SDK error codes are converted to the app's AdError through ToutiaoHelper before
                // they are passed on.
                getFeedAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            //请求广告成功的回调
            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad in the list is used; a null list, an empty list and a null
                // first element each become an INTERNAL_ERROR load failure instead of a success.
                if (ads != null && !ads.isEmpty()) {
                    TTNativeAd ad = ads.get(0);
                    if (ad != null) {
                        LogUtil.d(TAG, "onNativeAdLoad");
                        nativeAd = ad;
                        getFeedAdListener().onAdLoaded();
                    } else {
                        LogUtil.e(TAG, "onNativeAdLoad but TTNativeAd is nul");
                        getFeedAdListener().onAdFailedToLoad(
                                AdError.INTERNAL_ERROR().appendError("onNativeAdLoad but TTNativeAd is nul")
                        );
                    }
                } else {
                    LogUtil.e(TAG, "onNativeAdLoad but List<TTNativeAd> is null or empty");
                    getFeedAdListener().onAdFailedToLoad(
                            AdError.INTERNAL_ERROR().appendError("onNativeAdLoad but List<TTNativeAd> is null or empty")
                    );
                }
            }
        };
    }

    @Override
    public void loadAd(int requestedCount) {
        // The config is read on each load rather than in the constructor, so a listener set after
        // construction is still picked up by the next request.
        TikTokCustomInterstitialConfig networkConfig = getNetworkConfigOrGlobal(TikTokCustomInterstitialConfig.class);
        LogUtil.d(TAG, networkConfig != null ? "Has TikTokCustomInterstitialConfig" : "Don't Has TikTokCustomInterstitialConfig");
        appDownloadListener = networkConfig != null ? networkConfig.getAppDownloadListener() : null;
        if (appDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }

        // Runs after appDownloadListener is assigned, so the download callbacks created later in
        // getView report to the listener current at load time.
        adNative.loadNativeAd(adSlot, nativeAdListener);
    }

    @Override
    public List<Feed<TTNativeAd>> getFeedList(CustomFeedList<TTNativeAd> customFeedList) {
        List<Feed<TTNativeAd>> feedList = new ArrayList<>();
        // Wraps the single stored nativeAd; if no load has succeeded yet, the Feed wraps null.
        feed = new Feed<>(customFeedList, nativeAd);
        feedList.add(feed);
        return feedList;
    }

    @Override
    public FeedType getFeedType(@NonNull TTNativeAd ttNativeAd) {
        // The feed type is derived only from the SDK image mode, and this value picks the media
        // branch in getView.
        return ToutiaoNativeHelper.getFeedType(ttNativeAd.getImageMode());
    }

    @Override
    public View getView(@NonNull TTNativeAd ttNativeAd, FeedType feedType, NativeAdLayout layout) {
        // Content is read from the stored nativeAd field, not from the ttNativeAd parameter.
        layout.setTitle(nativeAd.getTitle());
        layout.setBody(nativeAd.getDescription());
        String text = nativeAd.getButtonText();
        // An empty button text is replaced by a fallback chosen by interaction type, with one
        // label for download ads and another for all other ads.
        if (TextUtils.isEmpty(text)) {
            if (ToutiaoNativeHelper.isDownloadType(nativeAd.getInteractionType())) {
                text = "立即下载";
            } else {
                text = "立即查看";
            }
        }
        layout.setCallToAction(text);
        layout.setAdvertiser(nativeAd.getSource());
        layout.setRating(nativeAd.getAppScore());
        ViewGroup adChoicesLayout = layout.getAdChoicesLayout();
        if (adChoicesLayout != null) {
            ViewGroup.LayoutParams lp =  adChoicesLayout.getLayoutParams();
            // Sizes are reset only when both dimensions are 0 or negative, for example
            // WRAP_CONTENT (-2) and MATCH_PARENT (-1); then the ad-logo container becomes 26dp by
            // 26dp.
            if (lp.width <= 0 && lp.height <= 0) {
                Context context = layout.getRootLayout().getContext();
                lp.width  = ScreenUtil.dp2px(context, 26);
                lp.height = ScreenUtil.dp2px(context, 26);
                adChoicesLayout.setLayoutParams(lp);
            }
        }
        layout.setAdChoices(nativeAd.getAdLogo());
        bindIcon(layout);

        //设置不同的材质
        switch (feedType) {
            case VIDEO:
                // A video ad with no ad view has no break here, so it falls through and is shown
                // as a group of its images.
                if (nativeAd.getAdView() != null) {
                    layout.setMediaView(nativeAd.getAdView());
                    break;
                }
            case GROUP_IMAGE: {
                //group image
                List<String> groupImageUrlList = new ArrayList<>();
                for (TTImage image : nativeAd.getImageList()) {
                    groupImageUrlList.add(image.getImageUrl());
                }
                layout.setMediaGroupImageList(groupImageUrlList);
                break;
            }
            // Every other feed type shows a single image, taken from the first valid entry of the
            // image list.
            default:
                loadMediaImage(layout);
                break;
        }


        LogUtil.d(TAG, "InteractionType: " + nativeAd.getInteractionType());
        // The download listener is attached only for download-type ads, and each state change
        // rewrites the call-to-action label to match the download's progress.
        if (ToutiaoNativeHelper.isDownloadType(nativeAd.getInteractionType())) {
            downloadListener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.d(TAG, "DownloadListener, onIdle");
                    // Each callback first updates the button text and then forwards the same
                    // event, together with the line item, to the app-level listener through
                    // ToutiaoAppDownloadHelper.
                    setTextSafely(layout.getCallToAction(), "立即下载");
                    ToutiaoAppDownloadHelper.reportOnIdle(lineItem, appDownloadListener);
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    setTextSafely(layout.getCallToAction(), "下载中...");
                    ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
                    setTextSafely(layout.getCallToAction(), "下载暂停");
                    ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
                    setTextSafely(layout.getCallToAction(), "重新下载");
                    ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
                    setTextSafely(layout.getCallToAction(), "立即安装");
                    ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, appDownloadListener, totalBytes, fileName, appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
                    setTextSafely(layout.getCallToAction(), "打开应用");
                    ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, appDownloadListener, fileName, appName);
                }
            };
            nativeAd.setDownloadListener(downloadListener);
        }

        List<View> clickViewList = layout.getInteractiveViewList();
        // The same view list is passed as both the click views and the creative views, so a tap on
        // any interactive view raises one of the two click callbacks below.
        nativeAd.registerViewForInteraction(layout.getRootLayout(), clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogUtil.d(TAG, "onAdClicked");
                getFeedAdListener().onAdClicked(feed);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtil.d(TAG, "onAdCreativeClick");
                // A creative click is reported the same way as a normal click, so the feed
                // listener does not tell the two apart.
                getFeedAdListener().onAdClicked(feed);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtil.d(TAG, "onAdShow");
                getFeedAdListener().onAdShown(feed);
            }
        });

        return layout.getRootLayout();
    }

    /**
     * Uses only the first image; an empty list, a null entry or an invalid image leaves the media
     * unset without an error.
     */
    private void loadMediaImage(NativeAdLayout adLayout) {
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                adLayout.setMedia(image.getImageUrl());
            }
        }
    }

    private void bindIcon(NativeAdLayout adLayout) {
        TTImage image = nativeAd.getIcon();
        // The icon is skipped when it is missing or fails isValid.
        if (image != null && image.isValid()) {
            adLayout.setIcon(image.getImageUrl());
        }
    }

    /**
     * The layout may have no call-to-action view, so a null TextView is ignored rather than
     * causing a crash.
     */
    private void setTextSafely(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public FeedData getFeedData(TTNativeAd ttNativeAd) {
        FeedData adData = new FeedData();
        // The content fields come from the ttNativeAd parameter, not from the stored field,
        // through ToutiaoNativeHelper.
        ToutiaoNativeHelper.fillAdContentInfo(adData, ttNativeAd, 2);
        return adData;
    }

    @Override
    public Object getNetworkAd() {
        // Returns a one-element list holding the stored ad, which is null if no ad has loaded.
        List<Object> nativeAdList = new ArrayList<>();
        nativeAdList.add(nativeAd);
        return nativeAdList;
    }

    @Override
    public void destroy() {

    }
}
