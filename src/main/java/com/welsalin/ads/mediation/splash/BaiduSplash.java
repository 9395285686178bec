/*
 * Wraps a network SDK SplashAd so the mediation core can run it as a CustomSplash, either in a
 * plain waterfall or in header bidding. The constructor initialises the helper and builds both the
 * listener and the SplashAd only when it is given an Activity. fetchSplashAd repeats that check,
 * so load() is never reached without an ad object. In header bidding, headerBidding() fetches the
 * ad, the listener reports a price through onBidSuccess, and a later loadAd() only checks
 * isReady(). Otherwise loadAd() fetches the ad and the listener reports load or failure directly;
 * getAdView() shows the ad into the base class container once.
 */
package com.welsalin.ads.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.BaiduHelper;

public class BaiduSplash extends CustomSplash {

  /**
   * Kept so fetchSplashAd can repeat the Activity check made in the constructor.
   */
  private Context context;
  private ILineItem lineItem;
  private SplashAd splashAd;
  private SplashAdListener splashListener;
  /**
   * Guards getAdView so that show() runs only on the first call.
   */
  private boolean adShown;

  @Override
  public String getNetworkSdkVersion() {
    return com.welsalin.ads.mediation.helper.BaiduHelper.getSdkVersion();
  }

  public BaiduSplash(Context context, ILineItem lineItem) {
    super(context, lineItem);
    BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
    this.context = context;
    this.lineItem = lineItem;
    if (this.context instanceof Activity) {
      splashListener = new com.baidu.mobads.sdk.api.SplashInteractionListener() {
        @Override
        public void onADLoaded() {
          LogUtil.d(TAG, "onADLoaded");
          // The SDK gives its price as a string in cents, which is turned into currency units
          // below, e.g. "350" becomes 3.5. An empty or unparsable value leaves eCPM at 0.
          String eCPMLevel = splashAd.getECPMLevel();
          LogUtil.d(TAG, "eCPMLevel: " + eCPMLevel + " cent");

          float eCPM = 0;
          if (!TextUtils.isEmpty(eCPMLevel)) {
            try {
              eCPM = Float.parseFloat(eCPMLevel) / 100;
            } catch (Exception | Error e) {
              e.printStackTrace();
            }
          }
          LogUtil.d(TAG, "eCPM: " + eCPM);

          // There are three outcomes: a bid in header bidding, a price-checked load when the
          // server extras ask for the ECPM level, or a plain load.
          if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + eCPM);
            getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(eCPM).build());
          } else if (BaiduHelper.useEcpmLevel(lineItem.getServerExtras())) {
            // A zero price here, including one from a missing or unparsable level, fails the load
            // instead of entering the waterfall with no price.
            if (eCPM > 0) {
              // Stores the network's reported price on the line item before the load is announced.
              lineItem.updateEcpm(eCPM);
              LogUtil.d(TAG, "updateEcpm: " + eCPM);
              getSplashAdListener().onAdLoaded();
            } else {
              getSplashAdListener()
                  .onAdFailedToLoad(BaiduHelper.getInvalidEcpmLevelError("0"));
            }
          } else {
            LogUtil.d(TAG, "not useEcpmLevel or bidding");
            getSplashAdListener().onAdLoaded();
          }
        }

        @Override
        public void onAdPresent() {
          LogUtil.d(TAG, "onAdPresent");
          getSplashAdListener().onAdShown();
        }

        @Override
        public void onAdFailed(String s) {
          LogUtil.d(TAG, "onAdFailed: " + s);
          // The failure goes to whichever listener is waiting: the bid listener during header
          // bidding, the load listener otherwise.
          if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "onBiddingError");
            getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR().appendError(s));
          } else {
            getSplashAdListener()
                .onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(s));
          }
        }

        @Override
        public void onAdClick() {
          LogUtil.d(TAG, "onAdClick");
          getSplashAdListener().onAdClicked();
        }

        @Override
        public void onAdCacheSuccess() {
          LogUtil.d(TAG, "onAdCacheSuccess");
        }

        @Override
        public void onAdCacheFailed() {
          LogUtil.d(TAG, "onAdCacheFailed");
        }

        @Override
        public void onAdDismissed() {
          LogUtil.d(TAG, "onAdDismissed");
          getSplashAdListener().onAdClosed();
        }

        @Override
        public void onLpClosed() {
          LogUtil.d(TAG, "onLpClosed");
        }
      };
      splashAd = new SplashAd(
                    this.context,
                    BaiduHelper.getAdPlaceId(lineItem.getServerExtras()),
                    new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy())
                    .build(),
                    splashListener
      );
    }
  }

  @Override
  public void headerBidding() {
    LogUtil.d(TAG, "headerBidding");
    fetchSplashAd();
  }

  @Override
  protected void notifyHeaderBiddingWin(BidWinNotice notice) {
     LogUtil.d(TAG, "notifyHeaderBiddingWin");
     // Only a win by bid is reported to the SDK. The beaten price is converted back to cents as a
     // string, e.g. 2.5 becomes "250.0".
     if (notice.getWinType() == BidWinNotice.WinType.BID) {
       splashAd.biddingSuccess(String.valueOf(notice.getBeatPrice() * 100.0));
     }
  }

  @Override
  protected void notifyHeaderBiddingLoss(BidLossNotice notice) {
    LogUtil.d(TAG, "notifyHeaderBiddingLoss");
    // Only a loss by bid is reported; other loss types send nothing to the SDK.
    if (notice.getLossType() == BidLossNotice.LossType.BID) {
      splashAd.biddingFail("203");
    }
  }

  @Override
  public void loadAd() {
    // In header bidding the ad was already fetched by headerBidding(), so this only confirms
    // readiness and never loads again.
    if (lineItem.isHeaderBidding()) {
      LogUtil.d(TAG, "loadAd_headerBidding");
      if (isReady()) {
        LogUtil.d(TAG, "Ad is ready");
        getSplashAdListener().onAdLoaded();
      } else {
        LogUtil.d(TAG, "Ad not ready.");
        getSplashAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
      }
    } else {
      LogUtil.d(TAG, "loadAd_normal");
      fetchSplashAd();
    }
  }

  private void fetchSplashAd() {
    // A non-Activity context leaves splashAd null, so the failure is reported to the bid or load
    // listener instead of calling load().
    if (context instanceof Activity) {
      splashAd.load();
    } else {
      if (lineItem.isHeaderBidding()) {
        getHeaderBiddingListener()
            .onBidFailed(AdError.INTERNAL_ERROR().appendError("Context is Not Activity"));
      } else {
        getSplashAdListener()
            .onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
      }
    }
  }

  @Override
  protected View getAdView() {
    // Repeated calls return the same container without asking the SDK to show the ad again.
    if (!adShown) {
      adShown = true;
      splashAd.show(getContainer());
    }
    return getContainer();
  }

  @Override
  public Object getNetworkAd() {
    return splashAd;
  }

  @Override
  protected void destroy() {
    // splashAd stays null when the constructor was given a non-Activity context.
    if (splashAd != null) {
      splashAd.destroy();
    }
  }

  @Override
  public String getMediationVersion() {
    return "9.29.0";
  }
}
