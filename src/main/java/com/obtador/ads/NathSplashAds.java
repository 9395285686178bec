/*
 * Loads one bid for the splash format and, on success, builds a full-screen view from it that the
 * host fetches with getAdView and attaches itself. Attaching the view reports the impression and
 * starts a DURATION_MS timer. The timer and the skip label both run the same close runnable, so
 * the listener hears onAdClosed once. Clicks on the image report the click and tell the listener.
 * getAdView returns null until a load has succeeded.
 */
package com.obtador.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtador.ads.core.BidAds;
import com.obtador.ads.core.BidLoader;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

/**
 * A splash ad: after load, getAdView gives a full-screen view with the bid's image and a skip
 * button; it closes on skip or DURATION_MS after it is shown.
 */
public class NathSplashAds extends BidAds<NathAdListener> {
    public static final long DURATION_MS = 5000L;
    private View adView;

    public NathSplashAds(Context context) {
        super(context, "splash", 1);
    }

    public void load() {
        loader.load(new BidLoader.Callback() {
            @Override
            public void onLoaded(List<BidInfo> bids) {
                // BidLoader calls onLoaded only with a non-empty list, so index 0 exists; only
                // that first bid is shown.
                adView = new SplashView(context, bids.get(0));
                listener.onAdLoaded();
            }

            @Override
            public void onFailed(NathAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    private class SplashView extends FrameLayout {
        private final BidInfo bid;
        private boolean shown;
        private boolean closed;
        /**
         * Shared by the skip label and the timer; the closed flag makes whichever runs second a
         * no-op.
         */
        private final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    closed = true;
                    listener.onAdClosed();
                }
            }
        };

        SplashView(Context context, BidInfo bid) {
            super(context);
            this.bid = bid;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BidLoader.reportClicked(getContext(), SplashView.this.bid);
                    listener.onAdClicked();
                }
            });
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            BidLoader.loadImage(image, bid.imageUrl);
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(0x99000000);
            // Eight dp in pixels: at density 2.0 this is 16, giving 32px side padding, 16px top
            // and bottom padding and 16px margins.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            skip.setPadding(pad * 2, pad, pad * 2, pad);
            skip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close.run();
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.setMargins(pad, pad, pad, pad);
            addView(skip, lp);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The shown flag keeps a re-attached view from reporting a second impression or
            // restarting the timer.
            if (!shown) {
                shown = true;
                BidLoader.reportShown(getContext(), bid);
                listener.onAdShown();
                postDelayed(close, DURATION_MS);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Drops a pending timer so a detached view does not close later; since shown stays
            // true, re-attaching does not post it again.
            removeCallbacks(close);
            super.onDetachedFromWindow();
        }
    }
}
