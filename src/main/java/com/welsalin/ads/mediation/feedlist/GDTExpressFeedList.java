/*
 * Adapts the ad SDK's NativeExpressAD to the feed-list base class. requestAd builds one
 * NativeExpressAD lazily and asks it for a count of views, and onADLoaded starts rendering each
 * view it returns. Every render callback counts toward dispatchRenderResult, which reports success
 * or failure once the whole batch has answered. Successfully rendered views are the inventory:
 * getFeedList wraps them in Feed objects and keeps them so that exposure, click and close events
 * can be mapped back to a Feed. Under header bidding, headerBidding does the real request and bids
 * with the first rendered view's eCPM, while a later loadAd only checks readiness.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.GDTFeedListHelper;
import com.welsalin.ads.mediation.helper.GDTHelper;
import com.welsalin.ads.mediation.networkconfig.GDTExpressFeedListConfig;

import java.util.ArrayList;
import java.util.List;

public class GDTExpressFeedList extends BaseFeedList<NativeExpressADView> {
    private Context context;
    private ILineItem lineItem;
    /**
     * totalCount is the size of the last loaded batch, and renderedCount counts the render
     * callbacks received for it, failures included; dispatchRenderResult compares the two to
     * detect completion.
     */
    private int totalCount;
    private int renderedCount;
    /**
     * Views that rendered successfully in the current batch, in callback order; it is cleared on
     * each new load and feeds the eCPM logic, bidding notices, getFeedList and getNetworkAd.
     */
    private final List<NativeExpressADView> renderedViews = new ArrayList<>();
    /**
     * Every view handed over by onADLoaded, kept across loads so that destroy can release them
     * all, including views that failed to render.
     */
    private final List<NativeExpressADView> loadedViews = new ArrayList<>();
    private NativeExpressAD expressAd;
    /**
     * Feeds handed out by getFeedList, accumulated so the exposure, click and close callbacks can
     * look up the Feed for a view.
     */
    private List<Feed<NativeExpressADView>> feeds = new ArrayList<>();
    private NativeExpressMediaListener mediaListener;
    private NativeExpressAD.NativeExpressADListener adListener;

    public GDTExpressFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener, HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, feedAdListener, headerBiddingListener);
        this.context = context;
        this.lineItem = lineItem;
        // The SDK is initialised with the app id from the line item's server extras in the
        // constructor, before requestAd can build the ad object.
        final String appId = GDTHelper.getAppId(lineItem.getServerExtras());
        GDTHelper.init(this.context, appId);
        // Video callbacks only log; this listener is attached in onRenderSuccess to the views that
        // get a video preload.
        this.mediaListener = new NativeExpressMediaListener() {


            @Override
            public void onVideoInit(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoInit");
            }

            @Override
            public void onVideoLoading(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoLoading");
            }

            @Override
            public void onVideoCached(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoCached");
            }

            @Override
            public void onVideoReady(NativeExpressADView adView, long l) {
                LogUtil.d(TAG, "onVideoReady");
            }

            @Override
            public void onVideoStart(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoPause");
            }

            @Override
            public void onVideoComplete(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError(NativeExpressADView adView, AdError adError) {
                LogUtil.d(TAG, "onVideoError");
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose(NativeExpressADView adView) {
                LogUtil.d(TAG, "onVideoPageClose");
            }
        };
        
        // Load and render listener handed to NativeExpressAD in requestAd; it drives the batch
        // counting and forwards lifecycle events to the FeedAdListener.
        this.adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(TAG, "onADLoaded, size: " + list.size());
                    // Resetting the counters and renderedViews starts a fresh batch, so results
                    // from an earlier load cannot satisfy this batch's completion check.
                    totalCount = list.size();
                    renderedCount = 0;
                    renderedViews.clear();
                    loadedViews.addAll(list);
                    LogUtil.d(TAG, "start render " + totalCount + " NativeExpressADView");
                    for (NativeExpressADView adView : list) {
                        // Load success is not reported here; it is reported once the render
                        // callbacks below have counted up to totalCount.
                        adView.render();
                    }
                } else {
                    LogUtil.d(TAG, "onADLoaded But list isEmpty");
                    // A null or empty list fails at once, because no view would render and
                    // dispatchRenderResult would never be reached.
                    getFeedAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("onADLoaded But list isEmpty"));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.d(TAG, "onNoAD");
                getFeedAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onRenderFail");
                // A failed render still counts toward totalCount so the batch can finish, but the
                // view is not added to renderedViews.
                renderedCount++;
                dispatchRenderResult();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onRenderSuccess");
                // Only views whose bound data reports pattern type 2 get the media listener and a
                // video preload before being counted.
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    //预加载视频
                    nativeExpressADView.setMediaListener(mediaListener);
                    LogUtil.d(TAG, "preloadVideo");
                    nativeExpressADView.preloadVideo();
                }
                renderedCount++;
                renderedViews.add(nativeExpressADView);
                dispatchRenderResult();
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                LogUtil.d(TAG, "onADExposure");
                // Feed.findFeed maps the SDK view back to the Feed wrapper created in getFeedList.
                getFeedAdListener().onAdShown(Feed.findFeed(adView, feeds));
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtil.d(TAG, "onADClicked");
                getFeedAdListener().onAdClicked(Feed.findFeed(adView, feeds));
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                LogUtil.d(TAG, "onADClosed");
                if (adView != null) {
                    // Hides the closed view so it stops taking space in the host layout before the
                    // listener is told.
                    adView.setVisibility(View.GONE);
                }
                getFeedAdListener().onAdClosed(Feed.findFeed(adView, feeds));
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtil.d(TAG, "onADLeftApplication");
            }
        };
    }

    /**
     * Runs after every render callback but acts only when the last view of the batch has answered.
     * For example, if 3 views load and one fails, the first two callbacks only log how many
     * remain, and the third finds renderedCount 3 equal to totalCount 3 with 2 rendered views.
     */
    private void dispatchRenderResult() {
        if (renderedCount == totalCount) {
            if (renderedViews.size() > 0) {
                LogUtil.d(TAG, "render finish");
                // The secondary line item takes the eCPM level of the first rendered view, the one
                // whose render succeeded first.
                setSecondaryLineItem(GDTHelper.generateSecondaryLineItem(TAG, lineItem.getAdUnit().getId(), renderedViews.get(0).getECPMLevel(), lineItem.isHeaderBidding()));

                if (lineItem.isHeaderBidding()) {
                    // Under header bidding the result goes out as onBidSuccess with the first
                    // rendered view's eCPM rather than onAdLoaded; loadAd reports the loaded state
                    // later.
                    float realEcpm = renderedViews.get(0).getECPM();
                    LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + realEcpm);
                    getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(realEcpm).build());
                } else {
                    if (GDTHelper.useEcpmLevel(lineItem.getServerExtras())) {
                        LogUtil.d(TAG, "useEcpmLevel");
                        // Averages the parsed eCPM levels over all rendered views. For example,
                        // levels "3" and "5" give 8 / 2 = 4, while "4" and an empty or unparseable
                        // level give 4 / 2 = 2, because every view counts in the divisor.
                        float total_level = 0;
                        for (NativeExpressADView nativeExpressADView : renderedViews) {
                            AdData adData = nativeExpressADView.getBoundData();
                            if (adData != null) {
                                String eCPMLevel = adData.getECPMLevel();
                                LogUtil.d(TAG, "eCPM Level: " + eCPMLevel + ", eCPM: " + adData.getECPM());
                                if (!TextUtils.isEmpty(eCPMLevel)) {
                                    try {
                                        total_level += Float.parseFloat(eCPMLevel);
                                    } catch (Exception | Error e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // A total of zero, meaning no positive usable level on any view, fails the
                        // load instead of setting a zero eCPM.
                        if (total_level > 0) {
                            float avg_level = total_level / renderedViews.size();
                            lineItem.updateEcpm(avg_level);
                            LogUtil.d(TAG, "updateEcpm: " + avg_level);
                            getFeedAdListener().onAdLoaded();
                        } else {
                            getFeedAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError("0"));
                        }
                    } else {
                        LogUtil.d(TAG, "not useEcpmLevel and header bidding");
                        getFeedAdListener().onAdLoaded();
                    }
                }
            } else {
                // Reached when every view in the batch failed to render.
                getFeedAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("All NativeExpressADView Render Failed"));
            }
        } else {
            LogUtil.d(TAG, "wait " + (totalCount - renderedCount) + " NativeExpressADView rendering...");
        }
    }

    /**
     * The bidding round performs the real request, and its outcome arrives later through
     * dispatchRenderResult as onBidSuccess.
     */
    @Override
    public void headerBidding(int i) {
        LogUtil.d(TAG, "headerBidding");
        requestAd(i);
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Win notices go out only for a BID-type win, with each rendered view reporting its own
        // eCPM as the price.
        if (!renderedViews.isEmpty() && bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
            for (int i = 0; i < renderedViews.size(); i++) {
                int ecpm = renderedViews.get(i).getECPM();
                renderedViews.get(i).sendWinNotification(ecpm);
            }
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
        LogUtil.d(TAG, "notifyHeaderBiddingLoss");
        if (!renderedViews.isEmpty() && notice.getLossType() == BidLossNotice.LossType.BID) {
            for (int i = 0; i < renderedViews.size(); i++) {
                // The winner price is multiplied by 100 and truncated, so 1.257 becomes 125, and
                // every rendered view receives the same loss notice.
                renderedViews.get(i).sendLossNotification((int) (notice.getWinnerPrice() * 100.0), 1, "");
            }
        }
    }

    @Override
    public void loadAd(int i) {
        // With header bidding the ad was already fetched by headerBidding, so this only checks
        // isReady; otherwise it requests i ads now.
        if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getFeedAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getFeedAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            requestAd(i);
        }
    }

    private void requestAd(int adCount) {
        // The NativeExpressAD is created once, with size, position id, listener, download policy
        // and video settings, and later loads reuse it.
        if (expressAd == null) {
            GDTExpressFeedListConfig expressFeedListConfig = getNetworkConfigOrGlobal(GDTExpressFeedListConfig.class);
            LogUtil.d(TAG, expressFeedListConfig != null ? "Has GDTExpressFeedListConfig" : "Don't Has GDTExpressFeedListConfig");

            AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
            LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adSize);
            // The express size comes from the ad config, or its default when none is set.
            ADSize ad_size = new ADSize(adSize.getWidth(), adSize.getHeight());

            expressAd = new NativeExpressAD(context, ad_size, GDTHelper.getPosId(lineItem.getServerExtras()), adListener);
            expressAd.setDownAPPConfirmPolicy(GDTHelper.getDownAPPConfirmPolicy());
            applyVideoConfig(expressFeedListConfig);
        }
        expressAd.loadAD(adCount);
    }

    private void applyVideoConfig(GDTExpressFeedListConfig expressFeedListConfig) {
        // A VideoOption from the network config takes precedence; otherwise a default one is built
        // from the ad config's mute flag.
        VideoOption videoOption = expressFeedListConfig != null ? expressFeedListConfig.getVideoOption() : null;
        if (videoOption == null) {
            LogUtil.d(TAG, "Don't Has VideoOption, Use Default");
            boolean muted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig isMuted: " + muted);
            videoOption = GDTHelper.getDefaultVideoOption(muted);
        } else {
            LogUtil.d(TAG, "Has VideoOption");
        }
        expressAd.setVideoOption(videoOption);

        // A duration is applied only when it is positive, so a missing config or a value of 0
        // leaves the ad object's duration settings untouched.
        int min_video_duration = expressFeedListConfig != null ? expressFeedListConfig.getMinVideoDuration() : 0;
        int max_video_duration = expressFeedListConfig != null ? expressFeedListConfig.getMaxVideoDuration() : 0;
        LogUtil.d(TAG, "MinVideoDuration: " + min_video_duration + "s, MaxVideoDuration: " + max_video_duration + "s");
        if (min_video_duration > 0) {
            LogUtil.d(TAG, "setMinVideoDuration: " + min_video_duration + "s");
            expressAd.setMinVideoDuration(min_video_duration);
        }

        if (max_video_duration > 0) {
            LogUtil.d(TAG, "setMaxVideoDuration: " + max_video_duration + "s");
            expressAd.setMaxVideoDuration(max_video_duration);
        }
    }

    @Override
    public List<Feed<NativeExpressADView>> getFeedList(CustomFeedList<NativeExpressADView> customFeedList) {
        // Wraps every currently rendered view in a new Feed; the list is returned and also
        // appended to the feeds field used by the event callbacks.
        List<Feed<NativeExpressADView>> feeds = new ArrayList<>();
        for (NativeExpressADView adView : renderedViews) {
            feeds.add(new Feed<>(customFeedList, adView));
        }
        this.feeds.addAll(feeds);
        return feeds;
    }

    @Override
    public FeedData getFeedData(NativeExpressADView networkAd) {
        FeedData feedData = new FeedData();
        // Title, body, type and video duration are copied only when the view has bound data, while
        // render type and ad mode are set regardless.
        AdData boundData = networkAd.getBoundData();
        if (boundData != null) {
            feedData.setTitle(boundData.getTitle());
            feedData.setBody(boundData.getDesc());
            feedData.setFeedType(GDTFeedListHelper.getFeedType(boundData.getAdPatternType()));
            feedData.setVideoDuration(boundData.getVideoDuration());
        }
        feedData.setRenderType(AdContentInfo.RenderType.EXPRESS);
        feedData.setAdMode(1);
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull NativeExpressADView networkAd) {
        // Always UNKNOWN here; the per-ad type is set through getFeedData instead.
        return FeedType.UNKNOWN;
    }

    @Override
    public View getView(@NonNull NativeExpressADView nativeExpressADView, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The SDK view itself is returned as the display view, sized to wrap its content.
        nativeExpressADView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return nativeExpressADView;
    }

    @Override
    public Object getNetworkAd() {
        // Exposes the list of rendered views rather than a single ad object.
        return renderedViews;
    }

    @Override
    public void destroy() {
        // Destroys every view tracked in loadedViews, including those that failed to render.
        for (NativeExpressADView adView : loadedViews) {
            adView.destroy();
        }
    }
}
