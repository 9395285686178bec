/*
 * Adapts template-rendered feed ads from KsAdSDK to the mediation's BaseFeedList contract.
 * loadFeedAds requests ads either straight from loadAd in the normal path or from headerBidding,
 * in which case loadAd later only checks isReady and reports the stored result. Loaded ads pile up
 * in ads. getFeedList wraps them in Feed objects kept in segmentList so that click and show
 * callbacks can map an SDK ad back to its Feed. getView caches each SDK view in segmentsMap for
 * getFeedData to read text from, bid outcomes are pushed to every stored ad, and destroy empties
 * all three collections.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;
import com.welsalin.ads.mediation.helper.KuaiShouNativeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaiShouExpressFeedList extends BaseFeedList<KsFeedAd> {
    private Context context;
    private String posId;
    /**
     * Kept so the load callbacks and loadAd can ask isHeaderBidding, which decides whether results
     * go to the bidding listener or the feed listener.
     */
    private ILineItem lineItem10;

    /**
     * Every ad from every successful load is appended here and never removed until destroy, so bid
     * notices and getFeedList cover all of them.
     */
    private ArrayList<KsFeedAd> ads = new ArrayList<>();
    /**
     * Searched by Feed.findFeed in the interaction callbacks, so getFeedList must run before
     * clicks or shows can be reported with a Feed.
     */
    private List<Feed<KsFeedAd>> segmentList = new ArrayList<>();
    /**
     * Filled by getView and read by getFeedData, so getFeedData only finds text for ads whose view
     * has already been built.
     */
    private Map<KsFeedAd, View> segmentsMap = new HashMap<>();

    public KuaiShouExpressFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener, HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, feedAdListener, headerBiddingListener);
        // The SDK is initialised with the app id from the server extras before any load, because
        // loadFeedAds calls KsAdSDK.getLoadManager directly.
        KuaiShouHelper.init(context, KuaiShouHelper.getAppId(lineItem.getServerExtras()));
        this.context = context;
        this.lineItem10 = lineItem;
        this.posId = KuaiShouHelper.getPosId(lineItem.getServerExtras());
    }

    @Override
    public void headerBidding(int count) {
        LogUtil.d(TAG, "headerBidding");
        // In bidding mode the ads are fetched now and the price goes to onBidSuccess; the later
        // loadAd call does not request again.
        loadFeedAds(count);
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Only a BID win type updates the ads; each ad's bid eCPM is set from its own reported
        // eCPM, and beatPrice is only logged.
        if (ads != null && bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
            LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice is : " + bidWinNotice.getBeatPrice());
            for (int i = 0; i < ads.size(); i++) {
                ads.get(i).setBidEcpm(ads.get(i).getECPM());
            }
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        if (ads != null) {
            LogUtil.d(TAG, "notifyHeaderBiddingLoss, winner price is : " + bidLossNotice.getWinnerPrice());
            AdExposureFailedReason reason = new AdExposureFailedReason();
            // The winner price is scaled by 100 and truncated, e.g. 3.456 becomes 345.6 and then
            // 345.
            reason.winEcpm = (int) (bidLossNotice.getWinnerPrice() * 100.0);
            for (int i = 0; i < ads.size(); i++) {
                ads.get(i).reportAdExposureFailed(2, reason);
            }
        }
    }

    @Override
    public void loadAd(int adCount) {
        if (lineItem10.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            // The bidding path has already loaded ads, so this only reports whether they are ready
            // and never issues a new request.
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getFeedAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getFeedAdListener().onAdFailedToLoad(
                        AdError.INTERNAL_ERROR()
                                .appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            loadFeedAds(adCount);
        }
    }

    private void loadFeedAds(int adCount) {
        // posId must parse as a long; otherwise Long.parseLong throws before the request is sent.
        // adCount is passed as the number of ads asked for.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .adNum(adCount)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(TAG, "onFeedAdLoad, count: " + list.size());
                    // Ads are stored before any listener is told, so the ads list is filled by the
                    // time onBidSuccess or onAdLoaded runs.
                    ads.addAll(list);
                    for (KsFeedAd ad : list) LogUtil.d(TAG, "eCPM: " + ad.getECPM());

                    if (lineItem10.isHeaderBidding()) {
                        double ecpmSum = 0.0D;
                        for (KsFeedAd ad : list) {
                            // Each eCPM is divided by 100 and the bid is the mean over the batch,
                            // e.g. ads reporting 150 and 250 give 1.5 and 2.5, so the bid is 2.0.
                            double realEcpm = ad.getECPM() / 100.0F;
                            LogUtil.d(TAG, "eCPM: " + realEcpm);
                            ecpmSum += realEcpm;
                        }

                        double realEcpm = ecpmSum / list.size();
                        LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + realEcpm);
                        getHeaderBiddingListener().onBidSuccess(
                                HeaderBiddingResponse.Builder().setECPM((realEcpm)).build());
                    } else {
                        LogUtil.d(TAG, "KS Not Bidding");
                        getFeedAdListener().onAdLoaded();
                    }
                } else {
                    // A null or empty list counts as a failure, sent to onBidFailed in bidding
                    // mode or to onAdFailedToLoad otherwise, the same split that onError uses.
                    LogUtil.e(TAG, "onFeedAdLoad but List<KsFeedAd> is null or empty");
                    if (lineItem10.isHeaderBidding()) {
                        LogUtil.d(TAG, "onBiddingError");
                        getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR()
                                .appendError("onFeedAdLoad but List<KsFeedAd> is null or empty"));
                    } else {
                        getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                .appendError("onFeedAdLoad but List<KsFeedAd> is null or empty"));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "onError, code: " + code + ", description: " + msg);
                if (lineItem10.isHeaderBidding()) {
                    LogUtil.d(TAG, "onBiddingError");
                    getHeaderBiddingListener().onBidFailed(KuaiShouHelper.getAdError(code, msg));
                } else {
                    getFeedAdListener().onAdFailedToLoad(KuaiShouHelper.getAdError(code, msg));
                }
            }
        });
    }

    @Override
    public List<Feed<KsFeedAd>> getFeedList(CustomFeedList<KsFeedAd> customFeedList) {
        List<Feed<KsFeedAd>> list = new ArrayList<>();
        // One Feed is built per stored ad, including ads from earlier loads that are still held.
        for (KsFeedAd ad : ads) {
            list.add(new Feed<>(customFeedList, ad));
        }
        // Appended on every call, not replaced, so feeds from earlier calls stay findable by the
        // interaction callbacks.
        segmentList.addAll(list);
        return list;
    }

    @Override
    public FeedType getFeedType(@NonNull KsFeedAd kuaiShouAd) {
        // Template ads come pre-rendered by the SDK, so no content type is derived from the ad.
        return FeedType.UNKNOWN;
    }

    @Override
    public View getView(@NonNull KsFeedAd ad, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The SDK's sound flag is the inverse of the mediation's mute setting, and autoplay on
        // mobile data is turned off.
        boolean soundEnabled = !getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig VideoSoundEnable: " + soundEnabled);
        ad.setVideoPlayConfig(
                new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(soundEnabled)
                        .dataFlowAutoStart(false)
                        .build());

        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                // The Feed is looked up by its SDK ad in segmentList; an ad not yet wrapped by
                // getFeedList has no Feed to find.
                getFeedAdListener().onAdClicked(Feed.findFeed(ad, segmentList));
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                getFeedAdListener().onAdShown(Feed.findFeed(ad, segmentList));
            }

            @Override
            public void onDislikeClicked() {
                LogUtil.d(TAG, "onDislikeClicked");
            }

            @Override
            public void onDownloadTipsDialogShow() {
                LogUtil.d(TAG, "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtil.d(TAG, "onDownloadTipsDialogDismiss");
            }
        });

        // Only a non-null view is cached, so getFeedData finds nothing for an ad whose view could
        // not be built.
        View adView = ad.getFeedView(context);
        if (adView != null) {
            segmentsMap.put(ad, adView);
        }

        AdSize expressAdSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig ExpressAdSize: " + expressAdSize);

        // The configured express size in dp is turned into pixels and the ad view is centred at
        // that size inside the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ScreenUtil.dp2px(context, expressAdSize.getWidthFloat()),
                ScreenUtil.dp2px(context, expressAdSize.getHeightFloat()));
        layoutParams.gravity = Gravity.CENTER;

        FrameLayout frameLayout = new FrameLayout(context);
        // When the SDK returns no view, an empty FrameLayout is still returned, so callers always
        // receive a non-null View.
        if (adView != null) frameLayout.addView(adView, layoutParams);

        return frameLayout;
    }

    @Override
    public FeedData getFeedData(KsFeedAd ad) {
        try {
            FeedData data = new FeedData();
            View view = segmentsMap.get(ad);
            if (view != null) {
                // Body and title are read by resource name from the SDK-rendered view; a lookup
                // that finds nothing leaves that field unset.
                TextView desc = view.findViewById(KuaiShouNativeHelper.getResId(context, "ksad_ad_desc"));
                TextView title = view.findViewById(KuaiShouNativeHelper.getResId(context, "ksad_app_title"));

                if (desc != null) data.setBody(desc.getText().toString());
                if (title != null) data.setTitle(title.getText().toString());
            }
            return data;
        } catch (Exception e) {
            // Any exception while reading the view falls back to the base class result, so feed
            // data is always returned.
            return super.getFeedData(ad);
        }
    }

    @Override
    public Object getNetworkAd() {
        // Returns the live list itself, so later loads and destroy change what callers see.
        return ads;
    }

    @Override
    public void destroy() {
        // The view cache is cleared as well.
        if (ads != null) ads.clear();
        if (segmentList != null) segmentList.clear();
        if (segmentsMap != null) segmentsMap.clear();
    }
}
