/*
 * Wraps one BidLoader that asks for a single "banner" bid. Each loaded bid replaces the view's
 * content with a clickable ImageView. Its impression is reported once per bid, either at render
 * when the view is already attached or later at attach. The listener must be set before request,
 * as every callback calls it without a null check.
 */
package com.obtador.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtador.ads.core.AdSize;
import com.obtador.ads.core.BidLoader;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

/** A banner view: shows the bid's image at the ad size; the impression counts once it is on screen. */
public class NathBannerAds extends FrameLayout {
    private final BidLoader loader;
    private AdSize adSize = AdSize.Banner_320_50;
    private NathAdListener listener;
    private BidInfo bid;
    private boolean shown;

    public NathBannerAds(Context context) {
        super(context);
        // A count of 1 means the callbacks only ever use the first bid.
        loader = new BidLoader(context, "banner", 1);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
    }

    public void setBidFloor(float bidFloor) {
        loader.setBidFloor(bidFloor);
    }

    public void setMute(boolean mute) {
        loader.setMute(mute);
    }

    public float getBidPrice() {
        return loader.getBidPrice();
    }

    public void setListener(NathAdListener listener) {
        this.listener = listener;
    }

    public void request() {
        loader.load(new BidLoader.Callback() {
            @Override
            public void onLoaded(List<BidInfo> bids) {
                // Resetting shown lets each newly loaded bid report its own impression.
                bid = bids.get(0);
                shown = false;
                render();
                listener.onAdLoaded();
            }

            @Override
            public void onFailed(NathAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    private void render() {
        removeAllViews();
        // The ad size is in dp and is turned into pixels. For example, 320x50 at density 2.0 gives
        // 640x100.
        float density = getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BidLoader.reportClicked(getContext(), bid);
                listener.onAdClicked();
            }
        });
        addView(image, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density),
                Gravity.CENTER));
        BidLoader.loadImage(image, bid.imageUrl);
        // If the view is already on screen, the impression is reported now; otherwise
        // onAttachedToWindow reports it.
        if (isAttachedToWindow()) {
            onShown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bid is null before the first load and after destroy, so attaching then reports nothing.
        if (bid != null) {
            onShown();
        }
    }

    private void onShown() {
        // Repeated attaches of the same bid report its impression only once.
        if (shown) {
            return;
        }
        shown = true;
        BidLoader.reportShown(getContext(), bid);
        listener.onAdShown();
    }

    public void destroy() {
        // The loader and listener stay, so request can be called again after destroy.
        removeAllViews();
        bid = null;
    }
}
