/*
 * Base for native ad views that inflate a subclass-chosen layout into themselves and expose its ad
 * views by fixed resource ids through INativeAdLayoutView. The isPortrait flag tracks orientation.
 * The subclass hooks applyLandscapeLayout and applyPortraitLayout run only when that flag actually
 * flips, either from a configuration change or, for landscape only, from a window visibility
 * change. Because the flag starts true, the inflated layout counts as the portrait form, and the
 * portrait hook runs only after a landscape switch. Getters search on every call instead of
 * caching, so they still find views that subclasses move to new parents inside this view.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalin.ads.R;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutView;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;

import java.util.List;

abstract class BaseNativeAdLayoutView extends RelativeLayout implements INativeAdLayoutView {
    /**
     * Always this view itself, so every getter searches the whole inflated tree, including
     * containers added later.
     */
    ViewGroup rootLayout;
    /**
     * Container with id layout_outer from the inflated layout, into which subclasses add their
     * rebuilt views; findViewById gives null if the layout lacks that id.
     */
    ViewGroup outerLayout;
    // true while the portrait layout is in place
    boolean isPortrait = true;

    public BaseNativeAdLayoutView(Context context) {
        this(context, null);
    }

    public BaseNativeAdLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNativeAdLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the super constructor chain before any subclass constructor body, so
        // getLayoutId must not depend on subclass fields.
        inflate(context, getLayoutId(), this);
        this.rootLayout = this;
        outerLayout = findViewById(R.id.layout_outer);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Lets a view that becomes visible while the screen is already landscape switch layouts
        // without waiting for a configuration change; returning to portrait is left to
        // onConfigurationChanged.
        if (ScreenUtil.isScreenLandscape(getContext())) {
            onEnterLandscape();
        }
    }

    /**
     * The isPortrait guard makes repeated landscape signals apply the layout once: two visibility
     * changes in landscape call applyLandscapeLayout only on the first.
     */
    private void onEnterLandscape() {
        if (isPortrait) {
            isPortrait = false;
            applyLandscapeLayout();
        }
    }
    private void onExitLandscape() {
        if (!isPortrait) {
            isPortrait = true;
            applyPortraitLayout();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including portrait or undefined, takes the
        // portrait path.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onEnterLandscape();
        } else {
            onExitLandscape();
        }
    }

    protected abstract void applyPortraitLayout();
    protected abstract void applyLandscapeLayout();

    protected int dpToPx(Context context, int dp) {
        return ScreenUtil.dp2px(context, dp);
    }

    protected void detachView(View view) {
        ViewUtil.removeFromParent(view);
    }

    /**
     * Guards the start and end margin setters on layout params, which exist only from API 17.
     */
    protected boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    @Override
    public TextView getTitle() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_title_text);
    }

    @Override
    public TextView getSubTitle() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_subtitle_text);
    }

    @Override
    public TextView getBody() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_body_text);
    }

    @Override
    public TextView getAdvertiser() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_advertiser_text);
    }

    @Override
    public TextView getCallToAction() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_calltoaction_text);
    }

    @Override
    public ViewGroup getIconLayout() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_icon_layout);
    }

    @Override
    public ImageView.ScaleType getIconScaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    public ViewGroup getMediaViewLayout() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_mediaview_layout);
    }

    @Override
    public ImageView.ScaleType getMediaImageScaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    public ViewGroup getAdChoicesLayout() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_adchoices_layout);
    }

    @Override
    public RatingBar getRatingBar() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_ratingbar);
    }

    @Override
    public TextView getRatingTextView() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_rating_text);
    }

    @Override
    public TextView getPrice() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_price_text);
    }

    @Override
    public TextView getStore() {
        return rootLayout.findViewById(R.id.welsalin_ads_native_store_text);
    }

    /**
     * Returns null, so by default no custom views are supplied.
     */
    @Override
    public List<View> getCustomView() {
        return null;
    }
}
