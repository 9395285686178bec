/*
 * Runs Mintegral header bidding and reports the outcome to the mediation layer. doHeaderBidding
 * installs a bid listener and then starts the bid. On success, the price is reported as eCPM,
 * converted to CNY when the China build of the SDK is present and a positive rate is known. The
 * raw response is then handed to the caller, because sendWinNotice and sendLossNotice later take
 * it as input.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

public class MintegralBidHelper {

    public static void doHeaderBidding(BidManager bidManager,
                                       final HeaderBiddingListener listener,
                                       final BidSuccessCallback successCallback) {
        // The listener must be set before bid() is called below, so the outcome is delivered
        // through it.
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                // The price string is parsed as a double. A null price throws NullPointerException
                // and a non-numeric one throws NumberFormatException out of this callback.
                double price = Double.parseDouble(bidResponsed.getPrice());
                LogUtil.d("MintegralBidHelper", "doHeaderBidding onSuccessed, price: $" + price);

                if (MintegralHelper.isChinaSdk()) {
                    double exchangeRate = MintegralHelper.getExchangeRate();
                    LogUtil.d("MintegralBidHelper", "is China Sdk"
                            + ", exchangeRate: " + exchangeRate);
                    // The rate stays 0 until MintegralHelper's init callback stores one, so
                    // earlier bids report the unconverted price. For example, a price of 1.5 with
                    // a rate of 7.0 reports 10.5.
                    if (exchangeRate > 0) {
                        // USD To CNY
                        price *= exchangeRate;
                        LogUtil.d("MintegralBidHelper", "updated bidding price: " + price);
                    }
                } else {
                    LogUtil.d("MintegralBidHelper", "is Oversea Sdk");
                }

                listener.onBidSuccess(HeaderBiddingResponse.Builder()
                        .setECPM(price)
                        .build());

                successCallback.onSuccess(bidResponsed);
            }

            @Override
            public void onFailed(String message) {
                LogUtil.d("MintegralBidHelper", "doHeaderBidding onFailed: " + message);
                listener.onBidFailed(AdError.INTERNAL_ERROR().appendError(message));
            }
        });

        bidManager.bid();
    }

    public static void sendWinNotice(Context context,
                                     BidResponsed bidResponsed,
                                     BidWinNotice winNotice) {
        // Only a BID win sends a notice; every other win type is ignored.
        switch (winNotice.getWinType()) {
            case BID:
                LogUtil.d("MintegralBidHelper", "sendWinNotice: BID");
                bidResponsed.sendWinNotice(context.getApplicationContext());
                break;
            default:
                break;
        }

    }

    public static void sendLossNotice(Context context,
                                      BidResponsed bidResponsed,
                                      BidLossNotice lossNotice) {
        LogUtil.d("MintegralBidHelper", "sendLossNotice");
        // Reports the loss with the bidPriceNotHighest code, using the application context.
        bidResponsed.sendLossNotice(context.getApplicationContext(),
                BidLossCode.bidPriceNotHighest());
    }

    public interface BidSuccessCallback {
        void onSuccess(BidResponsed bidResponsed);
    }

}
