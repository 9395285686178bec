/*
 * Shows a bid full screen in its own activity, started through the static show method. A listener
 * object cannot travel in an Intent, so show parks it in a static map under a fresh key and passes
 * only the key; onCreate removes it to take the listener back. The content is a video when the
 * listener is a rewarded listener and the bid has a video URL, otherwise the bid's image. Either
 * way a Close button finishes the activity, and onDestroy tells the listener the ad closed.
 */
package com.obtador.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.obtador.ads.NathAdListener;
import com.obtador.ads.NathRewardedAds;
import com.obtador.ads.NathRewardedVideoAdListener;
import com.obtador.ads.core.tracking.ImpressionReporter;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen interstitial and rewarded ads. A rewarded ad plays the bid's video and rewards when
 * it completes; an interstitial shows the bid's image. Both close with the close button.
 */
public class AdActivity extends Activity {
    private static final String EXTRA_BID = "bid_info";
    private static final String EXTRA_KEY = "listener_key";
    private static final String EXTRA_MUTE = "mute";
    /**
     * Listeners waiting for their activity to be created, keyed by the string passed in EXTRA_KEY;
     * guarded by synchronizing on the map.
     */
    private static final Map<String, NathAdListener> listeners = new HashMap<>();
    private NathAdListener listener;
    private BidInfo bid;

    public static void show(Context context, BidInfo bid, boolean mute, NathAdListener listener) {
        String key = String.valueOf(System.nanoTime());
        synchronized (listeners) {
            listeners.put(key, listener);
        }
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(EXTRA_BID, bid);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_MUTE, mute);
        // Needed when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bid = (BidInfo) getIntent().getSerializableExtra(EXTRA_BID);
        synchronized (listeners) {
            // Removing rather than reading hands each listener to one activity only and clears its
            // map entry.
            listener = listeners.remove(getIntent().getStringExtra(EXTRA_KEY));
        }
        // Nothing to show or no one to tell: finish at once; listener stays null, so onDestroy
        // sends no onAdClosed.
        if (bid == null || listener == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BidLoader.reportClicked(AdActivity.this, bid);
                listener.onAdClicked();
            }
        };
        // A rewarded listener whose bid has no video URL falls through to the image branch, where
        // no video or reward callbacks are sent.
        if (listener instanceof NathRewardedVideoAdListener && !TextUtils.isEmpty(bid.videoUrl)) {
            root.addView(video((NathRewardedVideoAdListener) listener, getIntent().getBooleanExtra(EXTRA_MUTE, false)),
                    new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            root.setOnClickListener(click);
        } else {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(click);
            root.addView(image, new FrameLayout.LayoutParams(-1, -1));
            BidLoader.loadImage(image, bid.imageUrl);
        }
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // -2 is WRAP_CONTENT: the button keeps its own size in the top end corner, above the
        // content added before it.
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
        BidLoader.reportShown(this, bid);
        listener.onAdShown();
    }

    private View video(final NathRewardedVideoAdListener rewarded, final boolean mute) {
        VideoView video = new VideoView(this);
        video.setVideoURI(Uri.parse(bid.videoUrl));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mute) {
                    mp.setVolume(0f, 0f);
                }
                mp.start();
                ImpressionReporter.reportPlay(AdActivity.this, bid);
                rewarded.onVideoStart();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                rewarded.onVideoCompleted();
                // The reward is sent only when playback completes, right after onVideoCompleted,
                // with the type and amount from the bid.
                rewarded.onRewarded(new NathRewardedAds.RewardItem(bid.rewardType, bid.rewardAmount));
            }
        });
        return video;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
