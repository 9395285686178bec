/*
 * Arranges the portrait form of a large native ad card inside outerLayout, reusing the ad views
 * that INativeAdLayoutView provides instead of creating new ad widgets. A 220dp media block sits
 * at the top, with the advertiser label pinned to its bottom edge at the right. A content column
 * below it holds an icon-and-title row, then subtitle, body, a rating row and a store/price row. A
 * 50dp call-to-action closes the card under that column. Landscape is delegated to
 * NativeAdLayoutViewUtil, and detachView, dpToPx and isAtLeastApi17 come from the base class
 * hierarchy.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutView;
import com.welsalin.ads.core.api.utils.ViewUtil;

/**
 * 大原生广告布局
 */
public class NativeAdLargeView2 extends BaseNativeAdLayoutView {

    public NativeAdLargeView2(Context context) {
        this(context, null);
    }

    public NativeAdLargeView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdLargeView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welsalin_ads_nativead_large_2;
    }

    @Override
    protected void applyPortraitLayout() {
        buildLargeLayout(getContext(), this.outerLayout, this);
    }

    @Override
    protected void applyLandscapeLayout() {
        // Landscape uses the same NativeAdLayoutViewUtil call as the other large variants, so only
        // the portrait arrangement is specific to this class.
        NativeAdLayoutViewUtil.switchToLargeLandscape(getContext(), this.outerLayout, this);
    }

    /**
     * Direct children get RelativeLayout params, so container is expected to be a RelativeLayout.
     * The vertical order of media, content column and call-to-action comes from BELOW rules, which
     * RelativeLayout resolves through its dependency graph, not from the order of the addView
     * calls.
     */
    private void buildLargeLayout(Context context, ViewGroup container, INativeAdLayoutView layout) {
        // The existing params object is changed in place so the card's height follows its content,
        // and the addView calls below request a layout that picks this up; container must already
        // have layout params.
        container.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        /*Media view*/
        View mediaView = layout.getMediaViewLayout();
        // Fresh params replace whatever the media view had, dropping earlier rules and margins.
        // With no rules it sits at the container's top, full width and 220dp tall, and it is not
        // re-added.
        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(context, 220));
        mediaView.setLayoutParams(mediaParams);
        ViewGroup adChoicesLayout = layout.getAdChoicesLayout();
        // Each reused ad view goes through detachView before addView, because ViewGroup.addView
        // throws IllegalStateException for a child that still has a parent.
        detachView(adChoicesLayout);
        // With no params argument, ViewGroup uses the view's current layout params, or
        // RelativeLayout's wrap_content defaults if it has none. With no position rules the view
        // is placed at the container's top-left.
        container.addView(adChoicesLayout);


        /*Advertiser*/
        TextView advertiser = layout.getAdvertiser();
        detachView(advertiser);
        advertiser.setTextColor(Color.parseColor(StringDecoder.decode("")));
        advertiser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        advertiser.setPadding(0, 0, dpToPx(context, 8), dpToPx(context, 6));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_BOTTOM matches the label's bottom to the bottom of the view carrying the media
        // view layout id, so the label overlays the media block's lower edge instead of sitting
        // under it.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.welsalin_ads_native_mediaview_layout);
        // ALIGN_PARENT_END exists only from API 17, hence the guard. ALIGN_PARENT_RIGHT is added
        // on every version so older devices still pin the label to the right edge.
        if (isAtLeastApi17()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(advertiser, params);

        /*Content*/
        LinearLayout content = new LinearLayout(context);
        // A generated id is required because the call-to-action later uses BELOW with
        // content.getId(); a view left at NO_ID cannot act as a RelativeLayout anchor.
        content.setId(ViewUtil.generateViewIdCompat());
        content.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = dpToPx(context, 16);
        params1.rightMargin = dpToPx(context, 16);
        params1.topMargin = dpToPx(context, 14);
        params1.addRule(RelativeLayout.BELOW, R.id.welsalin_ads_native_mediaview_layout);
        container.addView(content, params1);

        /*Icon&Title*/
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup icon = layout.getIconLayout();
        detachView(icon);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dpToPx(context, 64), dpToPx(context, 64));
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(icon, params2);
        TextView title = layout.getTitle();
        detachView(title);
        title.setTextColor(Color.parseColor(StringDecoder.decode("")));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Width 0 with weight 1 gives the title all the width left after the 64dp icon and the 8dp
        // margin, so a long title wraps inside the row instead of widening it.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params3.gravity = Gravity.CENTER_VERTICAL;
        // leftMargin serves versions before API 17; from 17 on, the start margin is set as well,
        // so the 8dp gap follows the layout direction.
        params3.leftMargin = dpToPx(context, 8);
        if (isAtLeastApi17()) {
            params3.setMarginStart(dpToPx(context, 8));
        }
        linearLayout.addView(title, params3);


        /*text*/
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.topMargin = dpToPx(context, 16);
        content.addView(textLayout, params4);

        TextView subtitle = layout.getSubTitle();
        detachView(subtitle);
        subtitle.setTextColor(Color.parseColor(StringDecoder.decode("")));
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textLayout.addView(subtitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView this_body = layout.getBody();
        detachView(this_body);
        this_body.setTextColor(Color.parseColor(StringDecoder.decode("")));
        this_body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textLayout.addView(this_body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        LinearLayout linearLayout1 = new LinearLayout(context);
        // Bottom gravity aligns the 9sp rating text with the bottom of the rating bar rather than
        // its top, and the text's 6dp left padding keeps the two apart.
        linearLayout1.setGravity(Gravity.BOTTOM);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.addView(linearLayout1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RatingBar ratingBar = layout.getRatingBar();
        detachView(ratingBar);
        linearLayout1.addView(ratingBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ratingText = layout.getRatingTextView();
        detachView(ratingText);
        ratingText.setPadding(dpToPx(context, 6), 0, 0, 0);
        ratingText.setTextColor(Color.parseColor(StringDecoder.decode("")));
        ratingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        linearLayout1.addView(ratingText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.addView(linearLayout2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView store = layout.getStore();
        detachView(store);
        store.setTextColor(Color.parseColor(StringDecoder.decode("")));
        store.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.setMargins(0, 0, dpToPx(context, 6), 0);

        linearLayout2.addView(store, params7);
        TextView price = layout.getPrice();
        detachView(price);
        price.setTextColor(Color.parseColor(StringDecoder.decode("")));
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        linearLayout2.addView(price, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        /*cta*/
        TextView cta = layout.getCallToAction();
        detachView(cta);
        cta.setTextColor(Color.parseColor(StringDecoder.decode("")));
        cta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cta.setBackgroundResource(R.drawable.welsalin_ads_native_button_bg);
        cta.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The button spans the full width minus 16dp on each side, is 50dp tall and sits 16dp
        // below the content column. Because the container wraps its content, the 14dp bottom
        // margin becomes the space under the button.
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 50));
        params8.setMargins(dpToPx(context, 16), dpToPx(context, 16), dpToPx(context, 16), dpToPx(context, 14));
        params8.addRule(RelativeLayout.BELOW, content.getId());

        container.addView(cta, params8);
    }
}
