/*
 * Each load posts a JSON bid request for this loader's format and count, with the ad unit id,
 * floor, mute and test settings, to the server's /bid path and turns the reply into a list of
 * BidInfo. Success, server failure, bad input and the TIMEOUT_MS timer all end in finish. finish
 * posts to the main thread and lets only the first outcome reach the callback, so the callback
 * runs once per load on the main thread. The static helpers report shows and clicks and fetch
 * images for the ad views.
 */
package com.obtador.ads.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obtador.ads.NathAdError;
import com.obtador.ads.NathAds;
import com.obtador.ads.core.tracking.ClickHandler;
import com.obtador.ads.core.tracking.ImpressionReporter;
import com.obtador.ads.core.tracking.VastTrackerHelper;
import com.obtador.ads.data.bid.model.BidInfo;
import com.obtador.ads.http.HttpUtils2;
import com.obtador.ads.utils.Logger2;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the DSP server for the bids of one ad unit and format (ad unit id, bid floor and test flag
 * go with each request) and hands them back on the main thread; also the show and click reporting
 * the ad views share.
 */
public final class BidLoader {

    public static final long TIMEOUT_MS = 10000L;

    public interface Callback {
        void onLoaded(List<BidInfo> bids);

        void onFailed(NathAdError error);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String format;
    private final int count;
    private String adUnitId;
    private float bidFloor;
    private boolean mute;
    private float bidPrice;

    public BidLoader(Context context, String format, int count) {
        this.context = context;
        this.format = format;
        this.count = count;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBidFloor(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    /** Price of the best bid of the last load, 0 before one loaded. */
    public float getBidPrice() {
        return bidPrice;
    }

    public void load(final Callback callback) {
        // Cleared first so getBidPrice reads 0 while a load is pending or after one fails.
        bidPrice = 0;
        // One flag per load: whichever of timeout, response or failure reaches finish first wins,
        // and later ones are dropped.
        final AtomicBoolean done = new AtomicBoolean();
        // Returns before the timer is posted, so this failure is the load's only outcome.
        if (TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(NathAds.getServerUrl())) {
            finish(done, callback, null, new NathAdError(1, "ad unit id or server url is empty"));
            return;
        }
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                finish(done, callback, null, new NathAdError(4, "bid request timed out"));
            }
        };
        // Posted before the request is built; if building fails, the timer still fires later but
        // finds done already set and does nothing.
        mainHandler.postDelayed(timeout, TIMEOUT_MS);
        String body;
        try {
            body = new JSONObject()
                    .put("appid", NathAds.getAppId())
                    .put("bundle", context.getPackageName())
                    .put("adunitid", adUnitId)
                    .put("adtype", format)
                    .put("count", count)
                    .put("bidfloor", bidFloor)
                    .put("mute", mute)
                    .put("test", NathAds.isTestMode() ? 1 : 0)
                    .toString();
        } catch (Exception e) {
            finish(done, callback, null, new NathAdError(0, String.valueOf(e)));
            return;
        }
        HttpUtils2.request(NathAds.getServerUrl() + "/bid", body, new HttpUtils2.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                mainHandler.removeCallbacks(timeout);
                List<BidInfo> bids;
                try {
                    BidInfo[] parsed = new Gson().fromJson(response, BidInfo[].class);
                    // Gson yields null for an empty body; that becomes an empty list and so the
                    // no-fill error below.
                    bids = parsed == null ? Collections.<BidInfo>emptyList() : Arrays.asList(parsed);
                } catch (Exception e) {
                    finish(done, callback, null, new NathAdError(0, "bad bid response: " + e));
                    return;
                }
                if (bids.isEmpty()) {
                    finish(done, callback, null, new NathAdError(3, "no fill"));
                } else {
                    finish(done, callback, bids, null);
                }
            }

            @Override
            public void onFail(int errCode) {
                mainHandler.removeCallbacks(timeout);
                // 4xx statuses count as a bad request (code 1); anything else, such as 500, gives
                // code 2.
                boolean badRequest = errCode >= 400 && errCode < 500;
                finish(done, callback, null, new NathAdError(badRequest ? 1 : 2, "bid request failed: " + errCode));
            }
        });
    }

    private void finish(final AtomicBoolean done, final Callback callback, final List<BidInfo> bids,
                        final NathAdError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, inside the posted runnable, so the first finish to
                // run decides the outcome.
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                Logger2.log("BidLoader", format + " " + adUnitId + ": " + (error == null ? bids.size() + " bids" : error));
                if (error == null) {
                    // error is null only on the path with a non-empty list, so index 0 exists; the
                    // first bid's price becomes the bid price.
                    bidPrice = bids.get(0).price;
                    callback.onLoaded(bids);
                } else {
                    callback.onFailed(error);
                }
            }
        });
    }

    /** An impression: show event and impression trackers. */
    public static void reportShown(Context context, BidInfo bid) {
        ImpressionReporter.reportShow(context, bid);
        VastTrackerHelper.sendTracks(context, bid.impTrackers);
    }

    /** A click: click trackers, then the click's action. */
    public static void reportClicked(Context context, BidInfo bid) {
        VastTrackerHelper.sendTracks(context, bid.clickTrackers);
        ClickHandler.handleClick(context, bid);
    }

    /** Shows the image at url in view once it has been fetched. */
    public static void loadImage(final ImageView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each call starts its own thread for the fetch and decode; only setting the bitmap is
        // posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap;
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // decodeStream returns null for undecodable data, which here clears
                            // the view's image.
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception | Error e) {
                    // Error is caught as well, so a failure while decoding, such as running out of
                    // memory, is only logged.
                    Logger2.log("BidLoader", "image " + url + " failed: " + e);
                }
            }
        }).start();
    }
}
