/*
 * Adapts KuaiShou native ads to the mediation feed-list contract. Either headerBidding or a
 * non-bidding loadAd calls requestNativeAd, whose callback appends the returned ads to nativeAds
 * and reports either a bid price or a load result. In bidding mode headerBidding must run first,
 * because loadAd then only reports isReady and requests nothing. getFeedList wraps the stored ads
 * as Feed objects and records them in feeds, which the show and click callbacks set up by getView
 * search to find the Feed for an ad. destroy empties both lists.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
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
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;
import com.welsalin.ads.mediation.helper.KuaiShouNativeHelper;
import com.welsalin.ads.mediation.networkconfig.KuaiShouAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.KuaiShouCustomFeedListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * KuaiShou Custom Feed
 */
public class KuaiShouCustomFeedList extends BaseFeedList<KsNativeAd> {

  /**
   * Every ad from each successful load is appended here and stays until destroy, so repeated loads
   * accumulate; the bid notices and getFeedList act on the whole list.
   */
  private ArrayList<KsNativeAd> nativeAds = new ArrayList<>();
  /**
   * Feed wrappers handed out by getFeedList; the interaction callbacks look ads up here, so a Feed
   * must exist for an ad before it is shown for the lookup to find it.
   */
  private List<Feed<KsNativeAd>> feeds = new ArrayList<>();

  /**
   * Ad Network Config
   */
  private String posId;
  private ILineItem lineItem;

  /**
   * Initialises the KuaiShou SDK with the app id from the line item's server extras and keeps the
   * position id as a string; it is parsed to a number only when a request is made.
   */
  public KuaiShouCustomFeedList(Context context, ILineItem lineItem,
      FeedAdListener feedAdListener, HeaderBiddingListener headerBiddingListener) {
    super(context, lineItem, feedAdListener, headerBiddingListener);
    KuaiShouHelper.init(context, KuaiShouHelper.getAppId(lineItem.getServerExtras()));
    this.lineItem = lineItem;
    this.posId = KuaiShouHelper.getPosId(lineItem.getServerExtras());
  }

  @Override
  public void headerBidding(int adCount) {
    LogUtil.d(TAG, "headerBidding");
    requestNativeAd(adCount);
  }

  /**
   * Acts only on a bid-type win; other win types leave the ads untouched. Each loaded ad gets its
   * own reported eCPM as its bid price, while the beat price is only logged.
   */
  @Override
  public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
    if (nativeAds == null || bidWinNotice.getWinType() != BidWinNotice.WinType.BID) {
      return;
    }
    LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice is : " + bidWinNotice.getBeatPrice());
    for (int i = 0; i < nativeAds.size(); i++) {
      nativeAds.get(i).setBidEcpm(nativeAds.get(i).getECPM());
    }
  }

  @Override
  public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
    if (nativeAds == null) {
      return;
    }
    LogUtil.d(TAG, "notifyHeaderBiddingLoss, winner price is : " + bidLossNotice.getWinnerPrice());
    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
    // The winner price is scaled by 100 and truncated to int, e.g. 5.5 becomes 550, the inverse of
    // the division by 100 applied to eCPM when bidding.
    adExposureFailedReason.winEcpm = (int) (bidLossNotice.getWinnerPrice() * 100.0);
    // The loss is reported on every stored ad, including ones from earlier loads.
    for (int i = 0; i < nativeAds.size(); i++) {
      nativeAds.get(i).reportAdExposureFailed(2, adExposureFailedReason);
    }
  }

  /**
   * For header bidding the ads were already fetched during headerBidding, so this only turns
   * readiness into a loaded or failed callback; otherwise it issues a fresh request for adCount
   * ads.
   */
  @Override
  public void loadAd(int adCount) {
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
      requestNativeAd(adCount);
    }
  }

  private void requestNativeAd(int adCount) {
    // Long.parseLong throws NumberFormatException for a null or non-numeric position id, before
    // any listener is called.
    KsScene scene = new KsScene.Builder(Long.parseLong(this.posId))
        .adNum(adCount)
        .build();
    KsLoadManager mKsLoadManager = KsAdSDK.getLoadManager();
    mKsLoadManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
      @Override
      public void onError(int code, String msg) {
        LogUtil.e(TAG, "onError, code: " + code + ", description: " + msg);
        // SDK errors go to the bid listener in bidding mode and to the feed listener otherwise, so
        // only one of them learns of the failure.
        if (lineItem.isHeaderBidding()) {
          LogUtil.d(TAG, "onBiddingError");
          getHeaderBiddingListener().onBidFailed(KuaiShouHelper.getAdError(code, msg));
        } else {
          getFeedAdListener().onAdFailedToLoad(KuaiShouHelper.getAdError(code, msg));
        }
      }

      @Override
      public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
        if (adList != null && !adList.isEmpty()) {
          LogUtil.d(TAG, "onNativeAdLoad, count: " + adList.size());
          nativeAds.addAll(adList);
          for (KsNativeAd ad : adList) {
            LogUtil.d(TAG, "eCPM: " + ad.getECPM());
          }
          if (lineItem.isHeaderBidding()) {
            // The bid is the mean of the ads' eCPMs divided by 100, e.g. eCPMs 300 and 500 give
            // 3.0 and 5.0, so 4.0 is bid; adList is non-empty in this branch, so the mean is
            // always defined.
            double realEcpmSum = 0;
            for (KsNativeAd ksNativeAd : adList) {
              double realEcpm = ksNativeAd.getECPM() / 100f;
              LogUtil.d(TAG, "eCPM: " + realEcpm);
              realEcpmSum += realEcpm;
            }
            double realEcpm = realEcpmSum / adList.size();
            LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + realEcpm);
            getHeaderBiddingListener()
                .onBidSuccess(HeaderBiddingResponse.Builder()
                    .setECPM(realEcpm)
                    .build());
          } else {
            LogUtil.d(TAG, "KS Not Bidding");
            getFeedAdListener().onAdLoaded();
          }
        } else {
          // A null or empty list counts as a failure and is routed to the same listener that
          // onError would use.
          LogUtil.e(TAG, "onNativeAdLoad but List<KsNativeAd> is null or empty");
          if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "onBiddingError");
            getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR()
                .appendError("onNativeAdLoad but List<KsNativeAd> is null or empty"));
          } else {
            getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                .appendError("onNativeAdLoad but List<KsNativeAd> is null or empty"));
          }
        }
      }
    });
  }

  /**
   * Builds a Feed bound to feedList for every ad stored so far and appends them to feeds; calling
   * it again appends a second set of wrappers for the same ads.
   */
  @Override
  public List<Feed<KsNativeAd>> getFeedList(CustomFeedList<KsNativeAd> feedList) {
    List<Feed<KsNativeAd>> tmpList = new ArrayList<>();
    for (KsNativeAd nativeAd : this.nativeAds) {
      tmpList.add(new Feed<>(feedList, nativeAd));
    }
    feeds.addAll(tmpList);
    return tmpList;
  }

  @Override
  public FeedType getFeedType(@NonNull KsNativeAd feed) {
    return KuaiShouNativeHelper.getFeedType(feed);
  }

  @Override
  public FeedData getFeedData(KsNativeAd feed) {
    FeedData feedData = new FeedData();
    KuaiShouNativeHelper.fillAdContentInfo(feedData, feed);
    return feedData;
  }

  @Override
  public View getView(@NonNull final KsNativeAd nativeAd, FeedType feedType,
      NativeAdLayout nativeAdLayout) {
    // The config is fetched on each call; when it is absent, no download listener is passed to the
    // helper.
    KuaiShouCustomFeedListConfig kuaiShouCustomFeedListConfig =
        getNetworkConfigOrGlobal(KuaiShouCustomFeedListConfig.class);
    LogUtil.d(TAG,
        kuaiShouCustomFeedListConfig != null ? "Has KuaiShouCustomFeedListConfig"
            : "Don't Has KuaiShouCustomFeedListConfig");
    KuaiShouAppDownloadListener kuaiShouAppDownloadListener =
        kuaiShouCustomFeedListConfig != null ? kuaiShouCustomFeedListConfig.getAppDownloadListener()
            : null;
    LogUtil.d(TAG,
        kuaiShouAppDownloadListener != null ? "Has KuaiShouAppDownloadListener"
            : "Don't Has KuaiShouAppDownloadListener");
    // The helper fills the supplied layout with the ad's content and attaches this listener; show
    // and click are forwarded as Feed events, while the download-tips callbacks are only logged.
    KuaiShouNativeHelper.fillNativeAdLayout(TAG, nativeAdLayout, nativeAd,
        getAdConfig(), kuaiShouAppDownloadListener, new KsNativeAd.AdInteractionListener() {
          @Override
          public void onAdShow(KsNativeAd ksNativeAd) {
            LogUtil.d(TAG, "onAdShow");
            // findFeed searches feeds, so a Feed is found here only if getFeedList has wrapped
            // this ad.
            getFeedAdListener().onAdShown(Feed.findFeed(nativeAd, feeds));
          }

          @Override
          public void onAdClicked(View view, KsNativeAd ksNativeAd) {
            LogUtil.d(TAG, "onAdClicked");
            getFeedAdListener().onAdClicked(Feed.findFeed(nativeAd, feeds));
          }

          @Override
          public void onDownloadTipsDialogShow() {
            LogUtil.d(TAG, "onDownloadTipsDialogShow");
          }

          @Override
          public void onDownloadTipsDialogDismiss() {
            LogUtil.d(TAG, "onDownloadTipsDialogDismiss");
          }

          @Override
          public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
            return false;
          }
        });
    // The returned view is the layout's root, filled in place by the helper.
    return nativeAdLayout.getRootLayout();
  }

  /**
   * Returns the internal list itself.
   */
  @Override
  public Object getNetworkAd() {
    return nativeAds;
  }

  /**
   * Empties both lists so later bid notices, getFeedList and interaction lookups no longer see
   * earlier ads.
   */
  @Override
  public void destroy() {
    if (nativeAds != null) {
      nativeAds.clear();
    }
    if (feeds != null) {
      feeds.clear();
    }
  }
}
