/*
 * The constructor initialises the Toutiao SDK with the line item's app id and creates the native
 * loader. loadAd replaces the held ads on success and signals the feed listener. getFeedList wraps
 * the held ads in Feed objects and remembers them. getView fills a NativeAdLayout from one ad and
 * registers it with the SDK. Show and click callbacks search the remembered Feeds, so getFeedList
 * has to run before getView for events to find their Feed. destroy empties both lists.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokCustomFeedListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed list of Toutiao native ads rendered into the app's NativeAdLayout (feedlist_mode 0). Every
 * ad of a load is kept; show, click and download events are mapped back to their Feed with
 * Feed.findFeed.
 */
public class ToutiaoCustomFeedList extends BaseFeedList<TTNativeAd> {
    /**
     * Its server extras supply the app id and code id; it is also passed along with every download
     * report.
     */
    private ILineItem lineItem;
    private TTAdNative adNative;
    /**
     * Read again at each loadAd and may be null; download callbacks pass it to
     * ToutiaoAppDownloadHelper.
     */
    private TikTokAppDownloadListener appDownloadListener;
    /**
     * Ads from the latest successful load; a failed load leaves the previous ads in place.
     */
    private final List<TTNativeAd> nativeAds = new ArrayList<>();
    /**
     * Every Feed handed out since the last destroy, searched by Feed.findFeed in the interaction
     * callbacks.
     */
    private final List<Feed<TTNativeAd>> feeds = new ArrayList<>();

    public ToutiaoCustomFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        this.lineItem = lineItem;
        // The SDK is initialised with this line item's app id before the ad manager is asked for a
        // TTAdNative below.
        ToutiaoHelper.init(context, ToutiaoHelper.getAppId(lineItem.getServerExtras()));
        adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * The download listener of this mode's config, or of the global config.
     */
    protected TikTokAppDownloadListener getConfigAppDownloadListener() {
        TikTokCustomFeedListConfig config = getNetworkConfigOrGlobal(TikTokCustomFeedListConfig.class);
        return config != null ? config.getAppDownloadListener() : null;
    }

    /**
     * The feed-list mode this adapter serves, reported as the ad mode of its FeedData.
     */
    protected int getAdMode() {
        // Returns 0 here; it is protected, so a subclass can report another mode.
        return 0;
    }

    @Override
    public void loadAd(int adCount) {
        // Taken at load time, so a changed config applies from the next load on.
        appDownloadListener = getConfigAppDownloadListener();
        // The SDK is asked for the helper-adjusted count, not adCount as given; the log shows the
        // value actually used.
        int realAdCount = ToutiaoNativeHelper.getValidFeedListCount(adCount);
        LogUtil.d(TAG, "setAdCount: " + realAdCount);
        // Deep links are allowed, and images are requested at 1280x720.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1280, 720)
                .setAdCount(realAdCount)
                .build();
        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty result is reported as an internal error, and ads from an earlier
                // load stay in place.
                if (list == null || list.isEmpty()) {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeAdLoad but List<TTNativeAd> is null or empty"));
                    return;
                }
                LogUtil.d(TAG, "onNativeAdLoad, size: " + list.size());
                // The list is refilled before onAdLoaded, so a getFeedList call made from that
                // callback sees the new ads.
                nativeAds.clear();
                nativeAds.addAll(list);
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                // The SDK's code and message are turned into an AdError by ToutiaoHelper.
                getFeedAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }
        });
    }

    @Override
    public List<Feed<TTNativeAd>> getFeedList(CustomFeedList<TTNativeAd> customFeedList) {
        // Each call wraps the current ads in new Feed objects and adds them to feeds, so feeds
        // grows with every call until destroy.
        List<Feed<TTNativeAd>> feedList = new ArrayList<>();
        for (TTNativeAd ad : nativeAds) {
            feedList.add(new Feed<>(customFeedList, ad));
        }
        feeds.addAll(feedList);
        return feedList;
    }

    @Override
    public FeedData getFeedData(TTNativeAd ad) {
        FeedData feedData = new FeedData();
        // The helper fills a fresh FeedData from the ad, tagged with this adapter's ad mode.
        ToutiaoNativeHelper.fillAdContentInfo(feedData, ad, getAdMode());
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull TTNativeAd ad) {
        // The feed type comes from the ad's image mode.
        return ToutiaoNativeHelper.getFeedType(ad.getImageMode());
    }

    @Override
    public View getView(@NonNull final TTNativeAd ad, FeedType feedType, final NativeAdLayout layout) {
        layout.setTitle(ad.getTitle());
        layout.setBody(ad.getDescription());
        String buttonText = ad.getButtonText();
        if (TextUtils.isEmpty(buttonText)) {
            // With no button text from the SDK, download-type ads get "立即下载" (download now) and
            // others "立即查看" (view now).
            buttonText = ToutiaoNativeHelper.isDownloadType(ad.getInteractionType()) ? "立即下载" : "立即查看";
        }
        layout.setCallToAction(buttonText);
        layout.setAdvertiser(ad.getSource());
        layout.setRating(ad.getAppScore());
        layout.setAdChoices(ad.getAdLogo());
        TTImage icon = ad.getIcon();
        // The icon is set only when the SDK gives a valid image.
        if (icon != null && icon.isValid()) {
            layout.setIcon(icon.getImageUrl());
        }
        List<TTImage> images = ad.getImageList();
        // Video ads use the SDK's own ad view as media, and group-image ads pass every image URL.
        // Any other type uses the first image if it is valid. When no branch applies, no media is
        // set.
        if (feedType == FeedType.VIDEO) {
            layout.setMediaView(ad.getAdView());
        } else if (feedType == FeedType.GROUP_IMAGE && images != null) {
            List<String> imageUrlList = new ArrayList<>();
            for (TTImage image : images) {
                imageUrlList.add(image.getImageUrl());
            }
            layout.setMediaGroupImageList(imageUrlList);
        } else if (images != null && !images.isEmpty() && images.get(0) != null && images.get(0).isValid()) {
            layout.setMedia(images.get(0).getImageUrl());
        }

        // Download-type ads only: the call-to-action text follows the download state (idle,
        // downloading, paused, failed, finished, installed). Each state is also reported through
        // ToutiaoAppDownloadHelper with the configured listener.
        if (ToutiaoNativeHelper.isDownloadType(ad.getInteractionType())) {
            // Captured once for the listener; it may be null, which setButtonText allows.
            final TextView callToAction = layout.getCallToAction();
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    setButtonText(callToAction, "立即下载");
                    ToutiaoAppDownloadHelper.reportOnIdle(lineItem, appDownloadListener);
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    setButtonText(callToAction, "下载中...");
                    ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    setButtonText(callToAction, "下载暂停");
                    ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    // After a failure the button reads "重新下载" (download again).
                    setButtonText(callToAction, "重新下载");
                    ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    setButtonText(callToAction, "立即安装");
                    ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, appDownloadListener, totalBytes, fileName, appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    setButtonText(callToAction, "打开应用");
                    ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, appDownloadListener, fileName, appName);
                }
            });
        }

        List<View> interactiveViews = layout.getInteractiveViewList();
        // The same views serve as both click and creative views, and both click callbacks report
        // onAdClicked in the same way.
        ad.registerViewForInteraction(layout.getRootLayout(), interactiveViews, interactiveViews,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd clickedAd) {
                        LogUtil.d(TAG, "onAdClicked");
                        // Looks up the Feed of the ad captured by getView rather than clickedAd,
                        // searching every Feed handed out so far.
                        getFeedAdListener().onAdClicked(Feed.findFeed(ad, feeds));
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd clickedAd) {
                        LogUtil.d(TAG, "onAdCreativeClick");
                        getFeedAdListener().onAdClicked(Feed.findFeed(ad, feeds));
                    }

                    @Override
                    public void onAdShow(TTNativeAd shownAd) {
                        LogUtil.d(TAG, "onAdShow");
                        getFeedAdListener().onAdShown(Feed.findFeed(ad, feeds));
                    }
                });
        // The root layout is also the view registered with the SDK above.
        return layout.getRootLayout();
    }

    private void setButtonText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public Object getNetworkAd() {
        // A copy, so a caller changing it leaves nativeAds unchanged.
        return new ArrayList<>(nativeAds);
    }

    @Override
    public void destroy() {
        // Afterwards getFeedList returns an empty list until a later loadAd succeeds.
        nativeAds.clear();
        feeds.clear();
    }
}
