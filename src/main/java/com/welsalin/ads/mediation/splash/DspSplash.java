/*
 * Runs another network's splash ad as a CustomSplash. The constructor initialises the helper and
 * reads the placement id. Only when that id is present does it create the ad, with the line item's
 * ECPM as the bid floor. It also attaches a listener that sends load results to the bid listener
 * in header bidding and to the ad listener otherwise. headerBidding() and loadAd() both report an
 * empty placement id before they touch the ad. Show, click and close events pass straight through
 * to the ad listener.
 */
package com.welsalin.ads.mediation.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obtador.ads.NathAdError;
import com.obtador.ads.NathAdListener;
import com.obtador.ads.NathSplashAds;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.mediation.helper.NathHelper;

public class DspSplash extends CustomSplash {

  private NathSplashAds splashAds;
  private boolean biddingEnabled;
  private String placementId;

  @Override
  protected void setTag() {
    TAG = "NathSplash";
  }

  public DspSplash(Context context, ILineItem lineItem) {
    super(context, lineItem);
    NathHelper.init(context, lineItem.getServerExtras());
    placementId = NathHelper.getPlacementId(lineItem);
    // Without a placement id, no ad object or listener is created and biddingEnabled stays false.
    if (TextUtils.isEmpty(placementId)) {
      return;
    }

    biddingEnabled = lineItem.isHeaderBidding();
    splashAds = new NathSplashAds(context);
    splashAds.setBidFloor(lineItem.getEcpm());
    splashAds.setAdUnitId(placementId);
    splashAds.setListener(new NathAdListener() {

      @Override
      public void onAdLoaded() {
        if (biddingEnabled) {
          // Uses the network's bid price when it is positive, else the line item's ECPM, e.g. a
          // bid price of 0 with a line item ECPM of 1.2 reports 1.2.
          double eCpm =
              (splashAds.getBidPrice() > 0) ? splashAds.getBidPrice() : lineItem.getEcpm();
          getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(eCpm).build());
        } else {
          getAdListener().onAdLoaded();
        }
      }

      @Override
      public void onAdFailedToLoad(NathAdError nathAdError) {
        if (biddingEnabled) {
          getHeaderBiddingListener().onBidFailed(NathHelper.getAdError(nathAdError));
        } else {
          getAdListener().onAdFailedToLoad(NathHelper.getAdError(nathAdError));
        }
      }

      @Override
      public void onAdShown() {
        getAdListener().onAdShown();
      }

      @Override
      public void onAdClicked() {
        getAdListener().onAdClicked();
      }

      @Override
      public void onAdClosed() {
        getAdListener().onAdClosed();
      }
    });
  }

  @Override
  protected void headerBidding() {
    if (TextUtils.isEmpty(placementId)) {
      getHeaderBiddingListener().onBidFailed(NathHelper.getPlacementIdEmptyError());
      return;
    }
    // Mute is taken from the current ad config before each load.
    splashAds.setMute(getAdConfig().isMuted());
    splashAds.load();
  }

  @Override
  protected void loadAd() {
    // With bidding enabled the ad was already loaded by headerBidding(), so success is reported at
    // once without another load.
    if (biddingEnabled) {
      getAdListener().onAdLoaded();
    } else {
      if (TextUtils.isEmpty(placementId)) {
        getAdListener().onAdFailedToLoad(NathHelper.getPlacementIdEmptyError());
        return;
      }
      splashAds.setMute(getAdConfig().isMuted());
      splashAds.load();
    }
  }

  @Override
  protected View getAdView() {
    return splashAds.getAdView();
  }

  @Override
  protected void destroy() {
  }

  @Override
  public String getMediationVersion() {
    return "1.11.4.0";
  }
}
