/*
 * Loads template ("express") feed ads from the network SDK, renders each one, and reports to the
 * FeedAdListener only after every render has finished. loadAd builds an AdSlot from the line
 * item's server extras and the ad config. Its load callback attaches interaction, video and
 * download listeners to each ad and then calls render(). Both render callbacks advance
 * renderedCount toward expectedRenderCount, and checkAllRendered reports loaded if at least one ad
 * rendered, otherwise failed. getFeedList wraps the rendered ads in Feed objects kept in
 * feedWrappers, which lets the show, click and close callbacks map an SDK ad back to its Feed;
 * getView sizes the view and can wire dislike to close.
 */
package com.welsalin.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.welsalin.ads.core.api.ad.config.AdSize;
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
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokExpressFeedListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Toutiao 模板广告
 */
public class ToutiaoExpressFeedList extends BaseFeedList<TTNativeExpressAd> {

    /**
     * Kept so getView can test whether it is an Activity, which the dislike callback requires.
     */
    private Context context;
    /**
     * Created in the constructor after the SDK is initialized; loadAd issues every request through
     * it.
     */
    private TTAdNative adNative;
    private ILineItem lineItem;

    /**
     * Stays false unless a network config supplies a value; it is applied to every ad just before
     * render().
     */
    private boolean canInterruptVideoPlay;
    /**
     * May be null when no config is present; each download callback passes it to
     * ToutiaoAppDownloadHelper as it stands.
     */
    private TikTokAppDownloadListener appDownloadListener;
    /**
     * Boxed so that null means "no config given"; getView resolves it through
     * ToutiaoHelper.isRemoveAdAfterClickDislike rather than unboxing it directly.
     */
    private Boolean removeAdAfterClickDislike;

    /**
     * Counts finished renders, successes and failures alike, so it can reach expectedRenderCount
     * even when some renders fail.
     */
    private int renderedCount;
    private int expectedRenderCount;
    /**
     * Only ads whose render succeeded; getFeedList and getNetworkAd read from this list.
     */
    private List<TTNativeExpressAd> renderedAds = new ArrayList<>();
    /**
     * Every ad handed back by a load, rendered or not, so destroy can release them all.
     */
    private List<TTNativeExpressAd> loadedAds = new ArrayList<>();

    /**
     * One download listener per loaded ad is appended here in loadAd.
     */
    private List<TTAppDownloadListener> downloadListeners = new ArrayList<>();

    /**
     * Filled by getFeedList; Feed.findFeed searches it in the show, click and dislike callbacks,
     * so those callbacks find a wrapper only after getFeedList has run.
     */
    private List<Feed<TTNativeExpressAd>> feedWrappers = new ArrayList<>();

    /**
     * The SDK is initialized with the app id from the server extras before its ad manager is asked
     * for a TTAdNative.
     */
    public ToutiaoExpressFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        ToutiaoHelper.init(context, ToutiaoHelper.getAppId(lineItem.getServerExtras()));
        this.context = context;
        this.lineItem = lineItem;
        this.adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    @Override
    public void loadAd(int requestNum) {
        // The requested number is normalized by the helper, and the result is what goes into
        // setAdCount.
        int adCount = ToutiaoNativeHelper.getValidFeedListCount(requestNum);
        LogUtil.d(TAG, "setAdCount: " + adCount);

        // Per-network config, or the global one; when it is null the three option fields below
        // keep their defaults.
        TikTokExpressFeedListConfig networkConfig = getNetworkConfigOrGlobal(TikTokExpressFeedListConfig.class);
        LogUtil.d(TAG, null != networkConfig ? "Has TikTokExpressFeedListConfig" : "Don't Has TikTokExpressFeedListConfig");

        // The same AdSize is read again in getView, where its pixel values become the view's
        // layout params.
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig ExpressViewAcceptedSize: " + adSize);

        if (null != networkConfig) {
            this.canInterruptVideoPlay = networkConfig.isCanInterruptVideoPlay();
        }
        LogUtil.d(TAG, "CanInterruptVideoPlay: " + canInterruptVideoPlay);

        appDownloadListener = networkConfig != null ? networkConfig.getAppDownloadListener() : null;
        if (null != appDownloadListener) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }

        if (null != networkConfig) {
            this.removeAdAfterClickDislike = networkConfig.isRemoveAdAfterClickDislike();
        }
        LogUtil.d(TAG, "RemoveAdAfterClickDislike: " + removeAdAfterClickDislike);

        // Slot carries the code id from the server extras, deep-link support, the normalized
        // count, the expected template view size and a fixed 640 by 320 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                // 模板广告view的期望尺寸
                .setExpressViewAcceptedSize(adSize.getWidth(), adSize.getHeight())
                // 图片尺寸
                .setImageAcceptedSize(640, 320)
                .build();

        // 异步加载广告数据
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                // The SDK error code and message are translated into the mediation AdError.
                getFeedAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as a load failure at once, so no render pass
                // starts and checkAllRendered is never reached for this load.
                if (null == ads || ads.isEmpty()) {
                    String error = "onNativeExpressAdLoad but list is null or empty";
                    LogUtil.e(TAG, error);
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(error));
                    return;
                }

                // 每个广告调用 render()，结果在 onRenderSuccess / onRenderFail 中汇总
                loadedAds.addAll(ads);
                // Render state is reset per load: success list emptied, counter zeroed and target
                // set to this batch's size.
                renderedAds.clear();
                expectedRenderCount = ads.size();
                renderedCount = 0;
                LogUtil.d(TAG, "start render " + expectedRenderCount + " TTNativeExpressAd");

                // Listeners are set before render() is called so the render result reaches the
                // interaction listener below.
                for (TTNativeExpressAd ad : ads) {
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            LogUtil.d(TAG, "onRenderSuccess: " + width + "*" + height);
                            // 渲染成功：入列表，累加完成数并检查是否全部完成
                            renderedCount++;
                            // Example: three ads, two succeed and one fails; the count goes 1, 2,
                            // 3 and at 3 renderedAds holds two ads, so onAdLoaded fires.
                            renderedAds.add(ad);
                            checkAllRendered();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            LogUtil.e(TAG, "onRenderFail, code: " + code + ", message: " + msg);
                            // A failed render still counts toward the total but is not added to
                            // renderedAds.
                            renderedCount++;
                            checkAllRendered();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtil.d(TAG, "onAdShow, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type) + "");
                            // The SDK ad is mapped back to the Feed handed to the app by searching
                            // feedWrappers.
                            getFeedAdListener().onAdShown(Feed.findFeed(ad, feedWrappers));
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.d(TAG, "onAdClicked, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type) + "");
                            getFeedAdListener().onAdClicked(Feed.findFeed(ad, feedWrappers));
                        }
                    });

                    // Video events are only logged; none of them reaches the FeedAdListener.
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                            LogUtil.d(TAG, "onVideoLoad");
                        }

                        @Override
                        public void onVideoError(int code, int extra) {
                            LogUtil.e(TAG, "onVideoError, errorCode: " + code + ", extraCode: " + extra);
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            LogUtil.d(TAG, "onVideoAdStartPlay");
                        }

                        @Override
                        public void onVideoAdPaused() {
                            LogUtil.d(TAG, "onVideoAdPaused");
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            LogUtil.d(TAG, "onVideoAdContinuePlay");
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            LogUtil.d(TAG, "onProgressUpdate, current: " + current + ", duration: " + duration);
                        }

                        @Override
                        public void onVideoAdComplete() {
                            LogUtil.d(TAG, "onVideoAdComplete");
                        }

                        @Override
                        public void onClickRetry() {
                            LogUtil.d(TAG, "onClickRetry");
                        }
                    });

                    // Each download event is forwarded with the line item and the optional app
                    // listener from the config.
                    TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LogUtil.d(TAG, "DownloadListener, onIdle");
                            ToutiaoAppDownloadHelper.reportOnIdle(lineItem, appDownloadListener);
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long receivedBytes, String fileName, String appName) {
                            LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
                            ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, appDownloadListener, totalBytes, receivedBytes, fileName, appName);
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long receivedBytes, String fileName, String appName) {
                            ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, appDownloadListener, totalBytes, receivedBytes, fileName, appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long receivedBytes, String fileName, String appName) {
                            LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
                            ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, appDownloadListener, totalBytes, receivedBytes, fileName, appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
                            ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, appDownloadListener, totalBytes, fileName, appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
                            ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, appDownloadListener, fileName, appName);
                        }
                    };
                    downloadListeners.add(downloadListener);

                    // The config value is applied before render(), together with the download
                    // listener.
                    ad.setCanInterruptVideoPlay(canInterruptVideoPlay);
                    // 设置下载监听
                    ad.setDownloadListener(downloadListener);
                    // 开始渲染
                    ad.render();
                }
            }
        });
    }

    /**
     * 检查所有广告是否渲染完成
     */
    private void checkAllRendered() {
        // Runs after every render callback and acts only when the count equals the target, so the
        // listener hears one outcome per load.
        if (renderedCount == expectedRenderCount) {
            if (renderedAds.size() > 0) {
                LogUtil.d(TAG, "render finish");
                getFeedAdListener().onAdLoaded();
            } else {
                // Reached only when every ad in the batch failed to render, leaving renderedAds
                // empty.
                getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("All TTNativeExpressAd Render Failed"));
            }
        } else {
            // Example: target 3 after the first callback logs that 2 are still rendering.
            LogUtil.d(TAG, "wait " + (expectedRenderCount - renderedCount) + " TTNativeExpressAd rendering...");
        }
    }

    @Override
    public FeedType getFeedType(@NonNull TTNativeExpressAd ad) {
        // The feed type comes from the ad's image mode through the helper.
        return ToutiaoNativeHelper.getFeedType(ad.getImageMode());
    }

    @Override
    public List<Feed<TTNativeExpressAd>> getFeedList(CustomFeedList<TTNativeExpressAd> feedList) {
        // A fresh Feed is made for each rendered ad on every call, and all of them are appended to
        // feedWrappers, so repeated calls add more wrappers.
        List<Feed<TTNativeExpressAd>> feeds = new ArrayList<>();
        for (TTNativeExpressAd ad : renderedAds) {
            feeds.add(new Feed<TTNativeExpressAd>(feedList, ad));
        }
        this.feedWrappers.addAll(feeds);
        return feeds;
    }

    @Override
    public FeedData getFeedData(TTNativeExpressAd ad) {
        FeedData feedData = new FeedData();
        ToutiaoNativeHelper.fillContentInfoFromView(ad, feedData);
        // Content info is filled from the ad by the helper; the ad mode is the constant 1 for
        // every ad from this class.
        feedData.setAdMode(1);
        return feedData;
    }

    @Override
    public View getView(@NonNull TTNativeExpressAd ad, FeedType feedType, NativeAdLayout adLayout) {
        // Dislike info and filter words are only inspected for logging here.
        if (null != ad.getDislikeInfo()) {
            LogUtil.d(TAG, "Has DislikeInfo");
            List<FilterWord> filterWords = ad.getDislikeInfo().getFilterWords();
            if (null != filterWords && !filterWords.isEmpty()) {
                LogUtil.d(TAG, "Has List<FilterWord>");
            } else {
                LogUtil.d(TAG, "Don't Has List<FilterWord>");
            }
        } else {
            LogUtil.d(TAG, "Don't Has DislikeInfo");
        }

        // 点击不喜欢后隐藏并关闭广告，需要 Activity 上下文
        if (ToutiaoHelper.isRemoveAdAfterClickDislike(removeAdAfterClickDislike) && context instanceof Activity) {
            LogUtil.d(TAG, "RemoveAdAfterClickDislike && Activity Context, setDislikeCallback");
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    LogUtil.d(TAG, "DislikeInteractionCallback onShow");
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    LogUtil.d(TAG, "DislikeInteractionCallback onSelected, index: " + position + ", value: " + value + ", enforce: " + enforce);
                    // On selection the template view is hidden and the matching Feed is reported
                    // closed; a null view is skipped but close is still reported.
                    View adView = ad.getExpressAdView();
                    if (null != adView) {
                        adView.setVisibility(View.GONE);
                    }
                    getFeedAdListener().onAdClosed(Feed.findFeed(ad, feedWrappers));
                }

                @Override
                public void onCancel() {
                    LogUtil.d(TAG, "DislikeInteractionCallback onCancel");
                }
            });
        } else {
            LogUtil.d(TAG, "Not RemoveAdAfterClickDislike || Not Activity Context, can't setDislikeCallback");
        }

        // The template view is sized from the configured AdSize converted to pixels with the
        // view's application context.
        View adView = ad.getExpressAdView();
        Context context = adView.getContext().getApplicationContext();
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(adSize.getWidthPx(context), adSize.getHeightPx(context));
        adView.setLayoutParams(params);
        return adView;
    }

    @Override
    public Object getNetworkAd() {
        // Returns the whole list of rendered ads, not a single ad object.
        return renderedAds;
    }

    @Override
    public void destroy() {
        // Every loaded ad is kept in loadedAds, whether it rendered or not, so all are destroyed here.
        if (null != loadedAds) {
            // Iterates loadedAds rather than renderedAds, so ads whose render failed are also
            // destroyed; null entries are skipped.
            for (TTNativeExpressAd ad : loadedAds) {
                if (null != ad) {
                    ad.destroy();
                }
            }
        }
    }
}
