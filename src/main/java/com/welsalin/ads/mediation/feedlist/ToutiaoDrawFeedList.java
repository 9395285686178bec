/*
 * Wraps one native draw-video feed ad request as a feed list for the mediation layer. The
 * constructor initializes the SDK and builds a single load listener. loadAd then reads optional
 * per-network settings and starts the request, and results land in drawFeedAds. getFeedList wraps
 * the stored ads as Feed objects and records them in feeds, which the show and click callbacks
 * later search to map an SDK ad back to its Feed. getView fills a NativeAdLayout from one ad,
 * applies the settings read in loadAd, and for download ads relabels the call-to-action as the
 * download progresses.
 */
package com.welsalin.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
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
import com.welsalin.ads.mediation.networkconfig.TikTokDrawFeedListConfig;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoDrawFeedList extends BaseFeedList<TTDrawFeedAd> {

    /**
     * Created once in the constructor from the context given there, and reused by every loadAd
     * call together with drawFeedAdListener.
     */
    private TTAdNative adNative;

    private TTAdNative.DrawFeedAdListener drawFeedAdListener;

    private Context context;

    /**
     * onDrawFeedAdLoad appends to this list and nothing here clears it, so after several loads it
     * holds the ads of all successful loads.
     */
    private List<TTDrawFeedAd> drawFeedAds = new ArrayList<>();

    private ILineItem lineItem;

    /**
     * Holds a reference to each download listener that getView creates. Items are only ever added.
     */
    private List<TTAppDownloadListener> downloadListeners = new ArrayList<>();

    /**
     * These three keep their defaults until loadAd finds a TikTokDrawFeedListConfig, so getView
     * called before any loadAd applies false, a null icon and size 0.
     */
    private boolean canInterruptVideoPlay = false;
    private Bitmap pauseIcon = null;
    private int pauseIconSize = 0;

    private TikTokAppDownloadListener appDownloadListener;

    public ToutiaoDrawFeedList(Context context, ILineItem lineItem,
                           FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        // The SDK is initialized with the app id from the line item's server extras before
        // createAdNative is called on the ad manager below.
        ToutiaoHelper.init(context, ToutiaoHelper.getAppId(lineItem.getServerExtras()));
        this.context = context;
        this.lineItem = lineItem;
        adNative = TTAdSdk.getAdManager().createAdNative(this.context);
        drawFeedAdListener = new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // A null or empty result is reported as a load failure rather than a load with
                // zero ads, so onAdLoaded only fires when at least one ad arrived.
                if (list == null || list.isEmpty()) {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(
                            "onDrawFeedAdLoad but list is empty or error"));
                } else {
                    // Ads are stored before onAdLoaded is sent, so a caller that reacts by calling
                    // getFeedList already sees them.
                    drawFeedAds.addAll(list);
                    LogUtil.d(TAG, "onDrawFeedAdLoad, count: " + drawFeedAds.size());
                    getFeedAdListener().onAdLoaded();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e(TAG, "onError, code: " + errorCode
                        + ", message: " + errorMessage);
                getFeedAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(errorCode,
                        errorMessage));
            }
        };
    }

    @Override
    public void loadAd(int adCount) {
        // The requested count is passed through the helper first, and the value it returns is what
        // goes into the slot and the log.
        final int realAdCount = ToutiaoNativeHelper.getValidFeedListCount(adCount);
        LogUtil.d(TAG, "setAdCount: " + realAdCount);
        // The code id also comes from the server extras. The accepted image size of 1080 by 1920
        // asks for a portrait creative.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(realAdCount)
                .build();

        // The settings are read on every load, and the fields keep their last values when a later
        // load finds no config.
        TikTokDrawFeedListConfig config = getNetworkConfigOrGlobal(TikTokDrawFeedListConfig.class);
        if (config != null) {
            LogUtil.d(TAG, "Has TikTokDrawFeedListConfig");
            canInterruptVideoPlay = config.isCanInterruptVideoPlay();
            pauseIcon = config.getPauseIcon(context);
            pauseIconSize = config.getPauseIconSize();
        } else {
            LogUtil.d(TAG, "Don't Has TikTokDrawFeedListConfig");
        }
        // With no config the listener is set to null, which is then handed to every download
        // report helper in getView.
        appDownloadListener = config != null ? config.getAppDownloadListener() : null;
        if (appDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }

        // The request is asynchronous. Its result arrives through drawFeedAdListener, either
        // onDrawFeedAdLoad or onError.
        adNative.loadDrawFeedAd(adSlot, drawFeedAdListener);
    }

    @Override
    public List<Feed<TTDrawFeedAd>> getFeedList(CustomFeedList<TTDrawFeedAd> customFeedList) {
        // A new Feed is built for every stored ad on every call, so two calls give separate
        // wrappers for the same ads.
        final List<Feed<TTDrawFeedAd>> feedList = new ArrayList<>();
        for (TTDrawFeedAd entry : drawFeedAds) {
            feedList.add(new Feed<>(customFeedList, entry));
        }
        // Every wrapper returned is also appended to feeds. The show and click callbacks search
        // this list to find the Feed for an ad, so they can only find wrappers handed out by this
        // method.
        feeds.addAll(feedList);
        return feedList;
    }

    /**
     * Declared below its first use, but it is still initialized when the object is constructed, so
     * getFeedList never sees it null.
     */
    private List<Feed<TTDrawFeedAd>> feeds = new ArrayList<>();

    @Override
    public FeedData getFeedData(TTDrawFeedAd nativeData) {
        final FeedData feedData = new FeedData();
        // The text and media fields are copied into a fresh FeedData by the shared native helper,
        // with the constant 2 passed as its third argument.
        ToutiaoNativeHelper.fillAdContentInfo(feedData, nativeData, 2);
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull TTDrawFeedAd ad) {
        // Every ad from this loader is reported as video, whatever its content.
        return FeedType.VIDEO;
    }

    // Interaction type 4 is an app download ad
    private boolean isAppDownloadAd(TTDrawFeedAd ad) {
        return ad.getInteractionType() == 4;
    }

    @Override
    public View getView(@NonNull final TTDrawFeedAd nativeData, FeedType type,
                            final NativeAdLayout nativeAdLayout) {
        // The download activity is set only when the loader was built with an Activity. With an
        // application context this call is skipped.
        if (context instanceof Activity) {
            nativeData.setActivityForDownloadApp((Activity) context);
        }
        nativeAdLayout.setTitle(nativeData.getTitle());
        nativeAdLayout.setBody(nativeData.getDescription());

        String action = nativeData.getButtonText();
        // The fallback label depends on the interaction type: download ads get the download text,
        // all others the view-now text.
        if (TextUtils.isEmpty(action)) {
            if (isAppDownloadAd(nativeData)) {
                action = "立即下载";
            } else {
                action = "立即查看";
            }
        }
        nativeAdLayout.setCallToAction(action);

        nativeAdLayout.setAdvertiser(nativeData.getSource());
        // The icon URL is set only when the SDK gives an image that reports itself valid.
        // Otherwise the layout keeps whatever its icon slot already holds.
        final TTImage image = nativeData.getIcon();
        if (image != null && image.isValid()) {
            nativeAdLayout.setIcon(image.getImageUrl());
        }

        // These values come from the last loadAd, so the same pause and interrupt settings apply
        // to every ad rendered after it.
        nativeData.setCanInterruptVideoPlay(canInterruptVideoPlay);
        LogUtil.d(TAG, "setCanInterruptVideoPlay: " + canInterruptVideoPlay);
        nativeData.setPauseIcon(pauseIcon, pauseIconSize);
        LogUtil.d(TAG, "setPauseIcon, size: " + pauseIconSize + "dp");

        nativeData.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
            @Override
            public void onClickRetry() {
                LogUtil.d(TAG, "onClickRetry");
            }

            @Override
            public void onClick() {
                LogUtil.d(TAG, "onClick");
            }
        });
        // The SDK's own ad view becomes the media view, so video playback is drawn by the SDK view
        // inside the layout.
        nativeAdLayout.setMediaView(nativeData.getAdView());

        final ViewGroup iconLayout = nativeAdLayout.getAdChoicesLayout();
        if (iconLayout != null) {
            final ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
            // A default size is applied only when neither dimension is positive. For example,
            // WRAP_CONTENT (-2) for both becomes 26dp by 26dp, while a width of 40px with
            // WRAP_CONTENT height is left unchanged.
            if (layoutParams.width <= 0 && layoutParams.height <= 0) {
                // This local context shadows the field, so the dp conversion uses the root
                // layout's context.
                final Context context = nativeAdLayout.getRootLayout().getContext();
                layoutParams.width = ScreenUtil.dp2px(context, 26);
                layoutParams.height = ScreenUtil.dp2px(context, 26);
                iconLayout.setLayoutParams(layoutParams);
            }
        }
        nativeAdLayout.setAdChoices(nativeData.getAdLogo());
        nativeAdLayout.setRating(nativeData.getAppScore());

        // The same interactive view list is passed for both view arguments, so every interactive
        // view is registered in both roles.
        final List<View> viewList = nativeAdLayout.getInteractiveViewList();
        nativeData.registerViewForInteraction(
                nativeAdLayout.getRootLayout(),
                viewList,
                viewList,
                new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtil.d(TAG, "onAdShow");
                // An ad that is a draw feed ad is looked up in feeds. Any other ad type is
                // reported with a null Feed.
                if (ad instanceof TTDrawFeedAd) {
                    getFeedAdListener().onAdShown(Feed.findFeed(
                            (TTDrawFeedAd) ad, feeds));
                } else {
                    getFeedAdListener().onAdShown(null);
                }
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogUtil.d(TAG, "onAdClicked");
                notifyClicked(ad);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtil.d(TAG, "onAdCreativeClick");
                notifyClicked(ad);
            }

            // Both click callbacks route here, so a plain click and a creative click reach the
            // outer listener the same way.
            private void notifyClicked(TTNativeAd ad) {
                if (ad instanceof TTDrawFeedAd) {
                    getFeedAdListener().onAdClicked(Feed.findFeed(
                            (TTDrawFeedAd) ad, feeds));
                } else {
                    getFeedAdListener().onAdClicked(null);
                }
            }
        });

        LogUtil.d(TAG, "InteractionType: " +
                ToutiaoHelper.getInteractionTypeDesc(nativeData.getInteractionType()));
        // The download listener is only attached for download ads. Other interaction types keep
        // the fixed label chosen above.
        if (isAppDownloadAd(nativeData)) {
            final TTAppDownloadListener listener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.d(TAG, "DownloadListener, onIdle");
                    // Each download state rewrites the call-to-action text and forwards the event,
                    // with the line item, to the configured app download listener. That listener
                    // may be null when loadAd found no config.
                    setCallToActionText(nativeAdLayout.getCallToAction(), "立即下载");
                    ToutiaoAppDownloadHelper.reportOnIdle(lineItem, appDownloadListener);
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    setCallToActionText(nativeAdLayout.getCallToAction(), "下载中...");
                    ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, appDownloadListener,
                            totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
                    setCallToActionText(nativeAdLayout.getCallToAction(), "下载暂停");
                    ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, appDownloadListener,
                            totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
                    setCallToActionText(nativeAdLayout.getCallToAction(), "重新下载");
                    ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, appDownloadListener,
                            totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
                    setCallToActionText(nativeAdLayout.getCallToAction(), "立即安装");
                    ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem,
                            appDownloadListener, totalBytes, fileName, appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
                    setCallToActionText(nativeAdLayout.getCallToAction(), "打开应用");
                    ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, appDownloadListener,
                            fileName, appName);
                }
            };
            // The listener is kept in downloadListeners before being set on the ad, and one new
            // listener is created each time getView runs for a download ad.
            downloadListeners.add(listener);
            nativeData.setDownloadListener(listener);
        }

        return nativeAdLayout.getRootLayout();
    }

    /**
     * A layout without a call-to-action view returns null here, and the state change is then
     * ignored instead of failing.
     */
    private void setCallToActionText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public Object getNetworkAd() {
        // Returns the live list of loaded ads, not a copy, so later loads show up in it.
        return drawFeedAds;
    }

    @Override
    public void destroy() {

    }

}
