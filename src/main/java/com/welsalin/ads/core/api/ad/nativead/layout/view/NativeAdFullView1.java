/*
 * Full-screen native ad view that keeps the inflated layout for its first portrait display and
 * uses the shared arrangement from NativeAdLayoutViewUtil.switchToFullLandscape for landscape. On
 * returning to portrait it rebuilds the arrangement in code. The media container goes to the top
 * at full width, and the call-to-action button is pinned to the bottom of outerLayout. A scroll
 * view between them holds the icon, title, subtitle, body, a rating row and a store and price row.
 * Each ad view is detached from its current parent before it is added to a new container.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutView;
import com.welsalin.ads.core.api.utils.ViewUtil;

public class NativeAdFullView1 extends BaseNativeAdLayoutView {

    public NativeAdFullView1(Context context) {
        this(context, null);
    }

    public NativeAdFullView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdFullView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welsalin_ads_nativead_full_1;
    }

    @Override
    protected void applyPortraitLayout() {
        // Reached only when coming back from landscape, since isPortrait starts true; each return
        // adds a new bottom holder and scroll view to outerLayout.
        buildFullLayout(getContext(), outerLayout, this);
    }

    @Override
    protected void applyLandscapeLayout() {
        NativeAdLayoutViewUtil.switchToFullLandscape(getContext(), outerLayout, this);
    }

    // Rearranges the ad views into a portrait layout: media on top, scrolling details, button at the bottom
    private void buildFullLayout(Context context, ViewGroup parent, INativeAdLayoutView adView) {

        // Fixes the media area at full width and 220 dp tall, converted to pixels through
        // ScreenUtil.dp2px.
        adView.getMediaViewLayout().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 220)));
        ViewGroup layout = (ViewGroup) adView.getMediaViewLayout().getParent();
        layout.setPadding(0, 0, 0, 0);

        // This cast requires the media container's parent to sit directly in a RelativeLayout,
        // otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // An anchor of 0 removes a rule, so the block is no longer stacked above another view or
        // centered vertically and stays at the top.
        layoutParams.addRule(RelativeLayout.ABOVE, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        layout.setLayoutParams(layoutParams);

        // Bottom-pinned holder for the button; its generated id lets the scroll view be anchored
        // above it.
        FrameLayout ctaBg = new FrameLayout(context);
        ctaBg.setId(ViewUtil.generateViewIdCompat());
        RelativeLayout.LayoutParams ctaBgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(ctaBg, ctaBgParams);

        TextView cta = adView.getCallToAction();
        // A view can have only one parent, so addView would throw if the button were still
        // attached where it was; detachView removes it first.
        detachView(cta);
        cta.setTextColor(Color.parseColor(StringDecoder.decode("")));
        cta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cta.setBackgroundResource(R.drawable.welsalin_ads_native_button_bg);
        cta.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The button spans the holder's width, is 50 dp tall and is inset 16 dp on every side.
        RelativeLayout.LayoutParams ctaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 50));
        ctaParams.setMargins(dpToPx(context, 16), dpToPx(context, 16), dpToPx(context, 16), dpToPx(context, 16));
        ctaBg.addView(cta, ctaParams);

        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fills the space between the media block and the bottom holder; the BELOW rule relies on
        // the media block's parent having an id from the inflated layout.
        scrollViewParams.addRule(RelativeLayout.ABOVE, ctaBg.getId());
        scrollViewParams.addRule(RelativeLayout.BELOW, layout.getId());
        parent.addView(scrollView, scrollViewParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, dpToPx(context, 24), 0, 0);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.welsalin_ads_native_mediaview_layout);
        scrollView.addView(contentLayout, contentLayoutParams);

        ViewGroup icon = adView.getIconLayout();
        detachView(icon);
        // The icon is 72 by 72 dp and is centered by the content column's horizontal gravity.
        contentLayout.addView(icon, new LinearLayout.LayoutParams(dpToPx(context, 72), dpToPx(context, 72)));

        TextView title = adView.getTitle();
        detachView(title);
        title.setTextColor(Color.parseColor(StringDecoder.decode("")));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The chained assignment gives the title 24 dp left, right and bottom margins, then the
        // next line sets a 12 dp top margin.
        titleParams.rightMargin = titleParams.leftMargin = titleParams.bottomMargin = dpToPx(context, 24);
        titleParams.topMargin = dpToPx(context, 12);
        contentLayout.addView(title, titleParams);

        TextView subTitle = adView.getSubTitle();
        detachView(subTitle);
        subTitle.setTextColor(Color.parseColor(StringDecoder.decode("")));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        subTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(subTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView body = adView.getBody();
        detachView(body);
        body.setTextColor(Color.parseColor(StringDecoder.decode("")));
        body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bodyParams.leftMargin = dpToPx(context, 16);
        bodyParams.rightMargin = dpToPx(context, 16);
        contentLayout.addView(body, bodyParams);

        // The rating bar and its text sit side by side, vertically centered, with a 24 dp gap
        // above the row.
        LinearLayout ratingLayout = new LinearLayout(context);
        ratingLayout.setGravity(Gravity.CENTER_VERTICAL);
        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams ratingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingLayoutParams.topMargin = dpToPx(context, 24);
        contentLayout.addView(ratingLayout, ratingLayoutParams);

        RatingBar ratingBar = adView.getRatingBar();
        detachView(ratingBar);
        ratingLayout.addView(ratingBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView ratingText = adView.getRatingTextView();
        detachView(ratingText);
        ratingText.setPadding(dpToPx(context, 6), 0, 0, 0);
        ratingText.setTextColor(Color.parseColor(StringDecoder.decode("")));
        ratingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        ratingLayout.addView(ratingText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The store and the price share one row, with 6 dp of space after the store text.
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView store = adView.getStore();
        detachView(store);
        store.setTextColor(Color.parseColor(StringDecoder.decode("")));
        store.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LinearLayout.LayoutParams storeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        storeParams.setMargins(0, 0, dpToPx(context, 6), 0);
        layout2.addView(store, storeParams);

        TextView price = adView.getPrice();
        detachView(price);
        price.setTextColor(Color.parseColor(StringDecoder.decode("")));
        price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        layout2.addView(price, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
