/*
 * Adapts KuaiShou draw ads to the mediation feed-list contract. headerBidding or a non-bidding
 * loadAd calls requestDrawAd, whose callback appends the ads to drawAds and reports either a bid
 * price or a load result; getFeedList then wraps them into feeds. getView attaches show and click
 * forwarding, takes the view the SDK renders for the ad, remembers it in drawViews and returns it
 * inside a centred FrameLayout. getFeedData reads title and body text back out of that remembered
 * view, so it only has content after getView has run for the same ad.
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
import com.kwad.sdk.api.KsDrawAd;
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

/**
 * KuaiShou Draw Feed
 */
public class KuaiShouDrawFeedList extends BaseFeedList<KsDrawAd> {

  /**
   * Accumulates every ad from each successful load until destroy; the bid notices and getFeedList
   * work over the full list.
   */
  private ArrayList<KsDrawAd> drawAds = new ArrayList<>();
  /**
   * Feed wrappers that the show and click callbacks search to map an ad back to its Feed.
   */
  private List<Feed<KsDrawAd>> feeds = new ArrayList<>();
  /**
   * Maps each ad to the view the SDK produced for it in getView; getFeedData reads its text from
   * here.
   */
  private Map<KsDrawAd, View> drawViews = new HashMap<>();

  /**
   * Ad Network Config
   */
  private String posId;
  /**
   * Needed to build the draw view, resolve resource ids and measure the screen.
   */
  private Context context;
  private ILineItem lineItem;

  public KuaiShouDrawFeedList(Context context, ILineItem lineItem,
      FeedAdListener feedAdListener, HeaderBiddingListener headerBiddingListener) {
    super(context, lineItem, feedAdListener, headerBiddingListener);
    KuaiShouHelper.init(context, KuaiShouHelper.getAppId(lineItem.getServerExtras()));
    this.context = context;
    this.lineItem = lineItem;
    this.posId = KuaiShouHelper.getPosId(lineItem.getServerExtras());
  }

  @Override
  public void headerBidding(int adCount) {
    LogUtil.d(TAG, "headerBidding");
    requestDrawAd(adCount);
  }

  /**
   * Only bid-type wins are acted on; each ad's bid price is set to its own eCPM, while the beat
   * price is only logged.
   */
  @Override
  public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
    if (drawAds == null || bidWinNotice.getWinType() != BidWinNotice.WinType.BID) {
      return;
    }
    LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice is : " + bidWinNotice.getBeatPrice());
    for (int i = 0; i < drawAds.size(); i++) {
      drawAds.get(i).setBidEcpm(drawAds.get(i).getECPM());
    }
  }

  @Override
  public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
    if (drawAds == null) {
      return;
    }
    LogUtil.d(TAG, "notifyHeaderBiddingLoss, winner price is : " + bidLossNotice.getWinnerPrice());
    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
    // Scales the winner price by 100 and truncates it, e.g. 2.75 becomes 275, the inverse of the
    // division by 100 applied when bidding.
    adExposureFailedReason.winEcpm = (int) (bidLossNotice.getWinnerPrice() * 100.0);
    for (int i = 0; i < drawAds.size(); i++) {
      drawAds.get(i).reportAdExposureFailed(2, adExposureFailedReason);
    }
  }

  /**
   * In bidding mode the ads were fetched in headerBidding, so this only reports readiness;
   * otherwise it requests adCount ads now.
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
      requestDrawAd(adCount);
    }
  }

  private void requestDrawAd(int adCount) {
    // Parsing throws NumberFormatException for a null or non-numeric position id.
    KsScene scene = new KsScene.Builder(Long.parseLong(this.posId))
        .adNum(adCount)
        .build();
    KsLoadManager mKsLoadManager = KsAdSDK.getLoadManager();
    mKsLoadManager.loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
      @Override
      public void onError(int code, String msg) {
        LogUtil.e(TAG, "onError, code: " + code + ", description: " + msg);
        // Failures go to the bid listener in bidding mode and to the feed listener otherwise.
        if (lineItem.isHeaderBidding()) {
          LogUtil.d(TAG, "onBiddingError");
          getHeaderBiddingListener().onBidFailed(KuaiShouHelper.getAdError(code, msg));
        } else {
          getFeedAdListener().onAdFailedToLoad(KuaiShouHelper.getAdError(code, msg));
        }
      }

      @Override
      public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
        if (adList != null && !adList.isEmpty()) {
          LogUtil.d(TAG, "onDrawAdLoad, count: " + adList.size());
          drawAds.addAll(adList);
          for (KsDrawAd ad : adList) {
            LogUtil.d(TAG, "eCPM: " + ad.getECPM());
          }
          if (lineItem.isHeaderBidding()) {
            // The bid is the average of eCPM/100 across the returned ads, e.g. 200, 400 and 600
            // give 2, 4 and 6, so 4.0 is bid; the list is non-empty here, so the mean is always
            // defined.
            double realEcpmSum = 0;
            for (KsDrawAd ksDrawAd : adList) {
              double realEcpm = ksDrawAd.getECPM() / 100f;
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
          // A null or empty result is treated as a failure and routed to the same listener that
          // onError would use.
          LogUtil.e(TAG, "onDrawAdLoad but List<KsDrawAd> is null or empty");
          if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "onBiddingError");
            getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR()
                .appendError("onDrawAdLoad but List<KsDrawAd> is null or empty"));
          } else {
            getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                .appendError("onDrawAdLoad but List<KsDrawAd> is null or empty"));
          }
        }
      }
    });
  }

  /**
   * Wraps every stored ad in a Feed bound to feedList and records it in feeds; a second call
   * appends new wrappers for the same ads.
   */
  @Override
  public List<Feed<KsDrawAd>> getFeedList(CustomFeedList<KsDrawAd> feedList) {
    List<Feed<KsDrawAd>> tmpList = new ArrayList<>();
    for (KsDrawAd nativeAd : this.drawAds) {
      tmpList.add(new Feed<>(feedList, nativeAd));
    }
    feeds.addAll(tmpList);
    return tmpList;
  }

  @Override
  public FeedType getFeedType(@NonNull KsDrawAd feed) {
    return FeedType.UNKNOWN;
  }

  /**
   * The feedType and nativeAdLayout arguments are not used here; the SDK supplies the complete ad
   * view.
   */
  @Override
  public View getView(@NonNull final KsDrawAd drawAd, FeedType feedType,
      NativeAdLayout nativeAdLayout) {
    // Show and click are forwarded to the feed listener with the Feed found in feeds, so
    // getFeedList must have wrapped this ad first; the video playback events are only logged.
    drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
      @Override
      public void onVideoPlayError() {
        LogUtil.d(TAG, "onVideoPlayError");
      }

      @Override
      public void onAdShow() {
        LogUtil.d(TAG, "onAdShow");
        getFeedAdListener().onAdShown(Feed.findFeed(drawAd, feeds));
      }

      @Override
      public void onAdClicked() {
        LogUtil.d(TAG, "onAdClicked");
        getFeedAdListener().onAdClicked(Feed.findFeed(drawAd, feeds));
      }

      @Override
      public void onVideoPlayStart() {
        LogUtil.d(TAG, "onVideoPlayStart");
      }

      @Override
      public void onVideoPlayEnd() {
        LogUtil.d(TAG, "onVideoPlayEnd");
      }

      @Override
      public void onVideoPlayResume() {
        LogUtil.d(TAG, "onVideoPlayResume");
      }

      @Override
      public void onVideoPlayPause() {
        LogUtil.d(TAG, "onVideoPlayPause");
      }
    });

    // get the view of ad
    View adView = drawAd.getDrawView(context);
    if (adView != null) {
      // Remembering the view lets getFeedData read its title and body text later.
      drawViews.put(drawAd, adView);
      // wrap the ad view in a centered container
      FrameLayout.LayoutParams params = null;
      // A valid express size from the ad config gives the child's size in dp, converted to pixels;
      // otherwise the child takes the full screen width and height.
      AdSize expressAdSize = getAdConfig().getExpressAdSize();
      if (expressAdSize != null && expressAdSize.isValid()) {
        LogUtil.d(TAG, "AdConfig ExpressAdSize: " + expressAdSize);
        params = new FrameLayout.LayoutParams(
            ScreenUtil.dp2px(context, expressAdSize.getWidthFloat()),
            ScreenUtil.dp2px(context, expressAdSize.getHeightFloat()));
      } else {
        LogUtil.d(TAG, "AdConfig ExpressAdSize is null or invalid, use default screen size");
        params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context),
            ScreenUtil.getScreenHeight(context));
      }
      // Centring keeps the ad view in the middle of whatever space the wrapper is given.
      params.gravity = Gravity.CENTER;
      FrameLayout frameLayout = new FrameLayout(context);
      frameLayout.addView(adView, params);
      return frameLayout;
    } else {
      // When the SDK produces no view, the caller gets null and drawViews gets no entry for this
      // ad.
      return null;
    }
  }

  @Override
  public FeedData getFeedData(KsDrawAd feed) {
    try {
      FeedData feedData = new FeedData();
      // If getView has not stored a view for this ad, an empty FeedData is returned.
      View view = drawViews.get(feed);
      if (view != null) {
        // The text views are found by resource name at runtime; a view that is not found leaves
        // its field unset.
        TextView contentView = (TextView) view.findViewById(
            KuaiShouNativeHelper.getResId(context, "ksad_ad_normal_des"));
        TextView titleView = (TextView) view.findViewById(
            KuaiShouNativeHelper.getResId(context, "ksad_ad_normal_title"));
        if (contentView != null) {
          feedData.setBody(contentView.getText().toString());
        }
        if (titleView != null) {
          feedData.setTitle(titleView.getText().toString());
        }
      }
      return feedData;
    } catch (Exception e) {
      return super.getFeedData(feed);
    }
  }

  @Override
  public Object getNetworkAd() {
    // Returns the internal list itself.
    return drawAds;
  }

  @Override
  public void destroy() {
    // Clears ads and feeds so later notices, getFeedList and interaction lookups see nothing from
    // earlier loads.
    if (drawAds != null) {
      drawAds.clear();
    }
    if (feeds != null) {
      feeds.clear();
    }
  }
}
