/*
 * Native ad view that only inflates its own banner layout; its orientation hooks do nothing.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.welsalin.ads.R;

public class NativeAdBannerView250 extends BaseNativeAdLayoutView {

    public NativeAdBannerView250(Context context) {
        this(context, null);
    }

    public NativeAdBannerView250(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdBannerView250(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welsalin_ads_nativead_banner_250;
    }

    /**
     * Left empty, so orientation flips tracked by the base class leave the inflated layout
     * unchanged.
     */
    @Override
    protected void applyPortraitLayout() {

    }

    @Override
    protected void applyLandscapeLayout() {

    }

}
