/*
 * Loads native feed ads through the NativeUnifiedAD SDK and exposes them through the BaseFeedList
 * contract. The constructor initialises the SDK and builds a load listener. requestAd applies the
 * current ad config and calls loadData, and the listener stores the batch in adList and reports
 * either success, failure or a header-bidding price. With header bidding, headerBidding sends the
 * request and a later loadAd only checks readiness. getFeedList wraps adList into Feed objects
 * kept in feedList, which the event callbacks set up in getView search to report shows and clicks.
 * destroy releases every loaded item and clears both lists.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.track.InteractionTracker;
import com.welsalin.ads.core.api.ad.track.SimpleImpressionListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.GDTFeedListHelper;
import com.welsalin.ads.mediation.helper.GDTHelper;
import com.welsalin.ads.mediation.networkconfig.GDTAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.GDTCustom2_0FeedListConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTCustom2_0FeedList extends BaseFeedList<NativeUnifiedADData> {

    /**
     * Kept so loadAd and the load listener can branch on isHeaderBidding() and read server extras.
     */
    private ILineItem lineItem;
    private Context appContext;
    /**
     * Read from the ad config in applyAdConfig and used only when a default VideoOption has to be
     * built.
     */
    private boolean muted;

    private NativeUnifiedAD unifiedAd;
    private NativeADUnifiedListener unifiedListener;
    /**
     * Copy of the last successfully loaded batch; stays null until the first non-empty onADLoaded,
     * so every reader except getFeedList checks for null first.
     */
    private List<NativeUnifiedADData> adList;

    /**
     * Both set again on every request by applyAdConfig; appDownloadListener may stay null when no
     * config supplies one.
     */
    private GDTAppDownloadListener appDownloadListener;
    private VideoOption videoOption;

    /**
     * Accumulates every Feed handed out by getFeedList so the exposure and click callbacks can map
     * an SDK item back to its Feed through Feed.findFeed.
     */
    private List<Feed<NativeUnifiedADData>> feedList = new ArrayList<>();

    public GDTCustom2_0FeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener,
                                HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, feedAdListener, headerBiddingListener);
        // The SDK init and the NativeUnifiedAD instance both get the application context rather
        // than the caller's context.
        appContext = context.getApplicationContext();
        this.lineItem = lineItem;
        // Must run before the NativeUnifiedAD is constructed at the end of the constructor.
        GDTHelper.init(appContext, GDTHelper.getAppId(lineItem.getServerExtras()));
        unifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty batch falls through to the INTERNAL_ERROR failure at the bottom
                // of this callback.
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(TAG, "onADLoaded, size: " + list.size());
                    // Copied into a new list, so destroy can later clear adList without touching
                    // the list the SDK passed in.
                    adList = new ArrayList<>(list);
                    // The secondary line item is built from the first item's ECPM level only.
                    setSecondaryLineItem(GDTHelper.generateSecondaryLineItem(TAG, lineItem.getAdUnit()
                            .getId(), list.get(0).getECPMLevel(), lineItem.isHeaderBidding()));
                    // Header bidding reports the first item's eCPM through onBidSuccess and does
                    // not call onAdLoaded here; loadAd reports the load later if isReady() holds.
                    if (lineItem.isHeaderBidding()) {
                        float realEcpm = adList.get(0).getECPM();
                        LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + realEcpm);
                        getHeaderBiddingListener().onBidSuccess(
                                HeaderBiddingResponse.Builder()
                                        .setECPM(realEcpm)
                                        .build()
                        );
                    } else {
                        // Waterfall pricing averages the parsed levels over the whole batch size,
                        // including items whose level was empty or unparsable; for levels "10", ""
                        // and "20" the total is 30, the size 3 and the new eCPM 10.
                        boolean isUseEcpmLevel = GDTHelper.useEcpmLevel(lineItem.getServerExtras());
                        if (isUseEcpmLevel) {
                            LogUtil.d(TAG, "useEcpmLevel");
                            float totalEcpmLevel = 0.0F;
                            for (NativeUnifiedADData data : list) {
                                String ecpmLevel = data.getECPMLevel();
                                LogUtil.d(TAG, "eCPM Level: " + ecpmLevel + ", eCPM: " + data.getECPM());
                                if (!TextUtils.isEmpty(ecpmLevel)) {
                                    try {
                                        //noinspection ConstantConditions
                                        float ld = Float.parseFloat(ecpmLevel);
                                        totalEcpmLevel += ld;
                                    } catch (Exception | Error e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // If no level added anything positive, the load fails with the
                            // invalid-level error instead of reporting an ad.
                            if (totalEcpmLevel > 0.0F) {
                                float avgEcpmLevel = totalEcpmLevel / list.size();
                                lineItem.updateEcpm(avgEcpmLevel);
                                LogUtil.d(TAG, "updateEcpm: " + avgEcpmLevel);
                                getFeedAdListener().onAdLoaded();
                            } else {
                                getFeedAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError("0"));
                            }
                        } else {
                            // Neither header bidding nor level pricing applies, so the ad is
                            // reported without changing the line item's eCPM.
                            LogUtil.d(TAG, "not useEcpmLevel and header bidding");
                            getFeedAdListener().onAdLoaded();
                        }
                    }
                } else {
                    getFeedAdListener().onAdFailedToLoad(
                            AdError.INTERNAL_ERROR().appendError("onADLoaded but list is null or empty"));
                }
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                LogUtil.d(TAG, "onNoAD");
                // The SDK error is converted to the mediation AdError before it is passed on.
                getFeedAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }
        };
        unifiedAd = new NativeUnifiedAD(appContext, GDTHelper.getPosId(lineItem.getServerExtras()), unifiedListener);
        // The download confirmation policy is set once here, not on each request.
        unifiedAd.setDownAPPConfirmPolicy(GDTHelper.getDownAPPConfirmPolicy());
    }

    @Override
    public void headerBidding(int adCount) {
        LogUtil.d(TAG, "headerBidding");
        // Uses the same request path as a normal load; the price reaches the caller through
        // onBidSuccess in the load listener.
        requestAd(adCount);
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Nothing is sent if no batch was loaded or the win was not of type BID; otherwise each
        // item reports its own eCPM as the win price.
        if (adList != null && !adList.isEmpty()) {
            if (bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
                for (int i = 0; i < adList.size(); i++) {
                    int winCost = adList.get(i).getECPM();
                    adList.get(i).sendWinNotification(winCost);
                }
            }
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        LogUtil.d(TAG, "notifyHeaderBiddingLoss");
        if (adList != null && !adList.isEmpty()) {
            if (bidLossNotice.getLossType() == BidLossNotice.LossType.BID) {
                for (int i = 0; i < adList.size(); i++) {
                    // The winner price is scaled by 100 and truncated, so 12.345 becomes 1234;
                    // every item gets the same price, reason code 1 and an empty id.
                    int highestLossPrice = (int) (bidLossNotice.getWinnerPrice() * 100.0);
                    int reason = 1;
                    String adn_id = "";
                    adList.get(i).sendLossNotification(highestLossPrice, reason, adn_id);
                }
            }
        }
    }

    @Override
    public void loadAd(int adCount) {
        // In header-bidding mode no new request is made here, because the batch was already
        // fetched by headerBidding; the outcome depends only on isReady().
        if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getFeedAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            requestAd(adCount);
        }
    }

    private void requestAd(int adCount) {
        // Config is re-read before every loadData, so video options and duration limits follow the
        // config in force at request time.
        applyAdConfig();
        unifiedAd.loadData(adCount);
    }

    private void applyAdConfig() {
        // Read first because the default VideoOption built below depends on it.
        muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig isMuted: " + muted);
        // When neither a network-specific nor a global config exists, the download listener stays
        // null, the default VideoOption is used and both durations become 0.
        GDTCustom2_0FeedListConfig feedListConfig = getNetworkConfigOrGlobal(GDTCustom2_0FeedListConfig.class);
        LogUtil.d(TAG, feedListConfig != null ? "Has GDTCustom2_0FeedListConfig" : "Don't Has GDTCustom2_0FeedListConfig");
        appDownloadListener = feedListConfig != null ? feedListConfig.getAppDownloadListener() : null;
        if (appDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }
        videoOption = feedListConfig != null ? feedListConfig.getVideoOption() : null;
        if (videoOption == null) {
            LogUtil.d(TAG, "Don't Has VideoOption, Use Default");
            videoOption = GDTHelper.getDefaultVideoOption(muted);
        } else {
            LogUtil.d(TAG, "Has VideoOption");
        }
        // 支持在广告加载之前设置视频广告的最小及最大时长
        int minVideoDuration = feedListConfig != null ? feedListConfig.getMinVideoDuration() : 0;
        int maxVideoDuration = feedListConfig != null ? feedListConfig.getMaxVideoDuration() : 0;
        LogUtil.d(TAG, "MinVideoDuration: " + minVideoDuration + "s, MaxVideoDuration: " + maxVideoDuration + "s");
        // A duration is passed to the SDK only when positive; 0, including the no-config case,
        // leaves the SDK setting untouched.
        if (minVideoDuration > 0) {
            LogUtil.d(TAG, "setMinVideoDuration: " + minVideoDuration + "s");
            unifiedAd.setMinVideoDuration(minVideoDuration);
        }
        if (maxVideoDuration > 0) {
            LogUtil.d(TAG, "setMaxVideoDuration: " + maxVideoDuration + "s");
            unifiedAd.setMaxVideoDuration(maxVideoDuration);
        }
    }

    @Override
    public List<Feed<NativeUnifiedADData>> getFeedList(CustomFeedList<NativeUnifiedADData> customFeedList) {
        // Expects adList to be loaded; each item becomes one Feed tied to customFeedList.
        List<Feed<NativeUnifiedADData>> tempList = new ArrayList<>();
        for (NativeUnifiedADData data : adList) {
            tempList.add(new Feed<>(customFeedList, data));
        }
        // Every call appends, so feedList grows with each call, and the event callbacks search all
        // of it.
        feedList.addAll(tempList);
        return tempList;
    }

    @Override
    public FeedData getFeedData(NativeUnifiedADData data) {
        FeedData feedData = new FeedData();
        // Content fields are copied from the SDK item by the helper; the 2 is passed through as
        // given.
        GDTFeedListHelper.fillAdContentInfo(feedData, data, 2);
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull NativeUnifiedADData data) {
        // The feed type is derived only from the SDK's ad pattern type.
        return GDTFeedListHelper.getFeedType(data.getAdPatternType());
    }

    @Override
    public View getView(@NonNull NativeUnifiedADData ad, FeedType feedType, NativeAdLayout nativeAdLayout) {
        LogUtil.d(TAG, "AdPatternType: " + GDTFeedListHelper.getAdPatternTypeDesc(ad.getAdPatternType()));
        MediaView mediaView = null;
        // Text, rating, price and icon are filled for every feed type; media is filled only when
        // the layout has a media slot.
        nativeAdLayout.setTitle(ad.getTitle());
        nativeAdLayout.setBody(ad.getDesc());
        nativeAdLayout.setCallToAction(GDTFeedListHelper.getCallToAction(ad));
        nativeAdLayout.setRating(ad.getAppScore());
        nativeAdLayout.setPrice(ad.getAppPrice());
        nativeAdLayout.setIcon(ad.getIconUrl());
        Context context = nativeAdLayout.getRootLayout().getContext();
        if (nativeAdLayout.hasMediaViewLayout()) {
            switch (feedType) {
                case SMALL_IMAGE:
                case LARGE_IMAGE:
                    nativeAdLayout.setMedia(ad.getImgUrl());
                    break;
                case GROUP_IMAGE:
                    nativeAdLayout.setMediaGroupImageList(ad.getImgList());
                    break;
                // A FrameLayout stacks the MediaView under a cover-image ImageView; the image is
                // added second so it is drawn on top until onVideoStart hides it.
                case VIDEO:
                    FrameLayout frameLayout = new FrameLayout(context);
                    mediaView = new MediaView(context);
                    frameLayout.addView(mediaView, createMediaLayoutParams());
                    ImageView imageView = createImageView(context, ad.getImgUrl());
                    frameLayout.addView(imageView, createMediaLayoutParams());
                    nativeAdLayout.setMediaView(frameLayout);
                    break;
            }
        }
        NativeAdContainer mNativeAdContainer = new NativeAdContainer(context);
        View adView = nativeAdLayout.getRootLayout();
        // The root layout is detached from any earlier parent first, because Android throws
        // IllegalStateException when adding a view that already has a parent.
        ViewUtil.removeFromParent(adView);
        mNativeAdContainer.addView(adView);
        List<View> clickableViews = nativeAdLayout.getInteractiveViewList();
        // 视频素材的视频播放区域不需要点击时触发下载或是打开落地页
        if (feedType == FeedType.VIDEO) {
            // For video, the playback area is removed from the clickable list, so taps there do
            // not count as ad clicks.
            clickableViews.remove(nativeAdLayout.getMediaViewLayout());
        }
        // The same list is passed for both view-list arguments, and null for the third argument.
        ad.bindAdToView(context, mNativeAdContainer, null, clickableViews, clickableViews);

        // CTA views are bound only when the layout has a CTA view and the ad supplies CTA text.
        if (nativeAdLayout.getCallToAction() != null && !TextUtils.isEmpty(ad.getCTAText())) {
            ad.bindCTAViews(Collections.singletonList(nativeAdLayout.getCallToAction()));
        }
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                LogUtil.d(TAG, "onADExposed");
                // The Feed is looked up in feedList, so it is found only if getFeedList returned
                // it before the exposure.
                getFeedAdListener().onAdShown(Feed.findFeed(ad, feedList));
                // Download state is reported to the configured listener both on exposure and on
                // every status change.
                GDTFeedListHelper.reportAppDownload(ad, appDownloadListener);

            }

            @Override
            public void onADClicked() {
                LogUtil.d(TAG, "onADClicked");
                getFeedAdListener().onAdClicked(Feed.findFeed(ad, feedList));
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError adError) {
                if (adError != null) {
                    LogUtil.d(TAG, "ADData onADError: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    LogUtil.d(TAG, "ADData onADError");
                }
            }

            @Override
            public void onADStatusChanged() {
                // The CTA text is rebuilt from the ad on each status change, so the button follows
                // the download progress.
                TextView textView = nativeAdLayout.getCallToAction();
                if (textView != null) {
                    // 下载状态变化时更新按钮文本
                    textView.setText(GDTFeedListHelper.getCallToAction(ad));
                }
                GDTFeedListHelper.reportAppDownload(ad, appDownloadListener);
            }
        });

        // mediaView is non-null only when the VIDEO case above ran, which requires the layout to
        // have a media slot.
        if (feedType == FeedType.VIDEO && mediaView != null) {
            ad.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    LogUtil.d(TAG, "onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    LogUtil.d(TAG, "onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    LogUtil.d(TAG, "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    LogUtil.d(TAG, "onVideoLoaded, videoDuration: " + videoDuration);
                }

                @Override
                public void onVideoStart() {
                    LogUtil.d(TAG, "onVideoStart");
                    // Hide placeholder ImageView
                    FrameLayout frameLayout = (FrameLayout) nativeAdLayout.getMediaView();
                    if (frameLayout != null) {
                        int count = frameLayout.getChildCount();
                        for (int index = 0; index < count; index++) {
                            View child = frameLayout.getChildAt(index);
                            if (child instanceof ImageView) {
                                child.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onVideoPause() {
                    LogUtil.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    LogUtil.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoStop() {
                    LogUtil.d(TAG, "onVideoStop");
                }

                @Override
                public void onVideoCompleted() {
                    LogUtil.d(TAG, "onVideoCompleted");
                }

                @Override
                public void onVideoClicked() {
                    LogUtil.d(TAG, "onVideoClicked");
                }

                @Override
                public void onVideoError(com.qq.e.comm.util.AdError adError) {
                    if (adError != null) {
                        LogUtil.d(TAG, "onVideoError, error: " + adError.getErrorCode() + "_" + adError.getErrorMsg());
                    } else {
                        LogUtil.d(TAG, "onVideoError");
                    }
                }
            });
        }
        // Calls ad.resume() whenever the root layout is reported visible.
        InteractionTracker mImpressionTracker = new InteractionTracker();
        mImpressionTracker.trackImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onVisible() {
                ad.resume();
            }
        });
        // The container is returned, not the layout, because the SDK bound its click and exposure
        // handling to the container.
        return mNativeAdContainer;
    }

    private FrameLayout.LayoutParams createMediaLayoutParams() {
        // Both media children fill the frame and are centred, so the cover image sits exactly over
        // the video area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    private ImageView createImageView(Context context, String imgUrl) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the whole cover image visible inside the frame.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(imgUrl, imageView);
        return imageView;
    }

    @Override
    public Object getNetworkAd() {
        // Returns the raw list of loaded SDK items, which is null before the first successful
        // load.
        return adList;
    }

    @Override
    public void destroy() {
        // Each non-null item is destroyed before the list is cleared; feedList is also cleared so
        // no stale Feed remains for lookups.
        if (adList != null) {
            for (NativeUnifiedADData data : adList) {
                if (data != null) {
                    data.destroy();
                }
            }
            adList.clear();
        }
        if (feedList != null) {
            feedList.clear();
        }
    }
}
