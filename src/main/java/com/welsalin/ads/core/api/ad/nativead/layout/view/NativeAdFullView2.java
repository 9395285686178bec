/*
 * Full-screen native ad view whose inflated layout also holds a card container with id
 * layout_card. For landscape it hides the current card and hands the arrangement to
 * NativeAdLayoutViewUtil.switchToFullLandscape. On returning to portrait it puts the media block
 * at the top and builds a new card background below it. The card holds a bottom call-to-action
 * button and a scroll view containing an icon and title row, subtitle, body, a rating row and a
 * store and price row. Each rebuild replaces the cardLayout field, so the next landscape switch
 * hides the newest card.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutView;
import com.welsalin.ads.core.api.utils.ViewUtil;

public class NativeAdFullView2 extends BaseNativeAdLayoutView {

    /**
     * Card currently in use: the inflated one at first, then the one made by the latest portrait
     * rebuild; applyLandscapeLayout hides whichever it holds.
     */
    private RelativeLayout cardLayout;

    public NativeAdFullView2(Context context) {
        this(context, null);
    }

    public NativeAdFullView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdFullView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Assigned only after super returns, because the base constructor is where the layout gets
        // inflated.
        cardLayout = findViewById(R.id.layout_card);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welsalin_ads_nativead_full_2;
    }

    @Override
    protected void applyPortraitLayout() {
        // Reached only when coming back from landscape, since isPortrait starts true; each return
        // builds another card inside outerLayout.
        buildCardLayout(getContext(), outerLayout, this);
    }

    @Override
    protected void applyLandscapeLayout() {
        // GONE takes the card out of layout entirely, so it uses no space in the landscape
        // arrangement.
        cardLayout.setVisibility(View.GONE);
        NativeAdLayoutViewUtil.switchToFullLandscape(getContext(), outerLayout, this);
    }

    // Rearranges the ad views into a portrait layout: media on top, details and button on a card below
    private void buildCardLayout(Context context, ViewGroup parent, INativeAdLayoutView adView) {
        // The media area becomes full width and 220 dp tall, converted through ScreenUtil.dp2px.
        adView.getMediaViewLayout().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 220)));
        ViewGroup layout = (ViewGroup) adView.getMediaViewLayout().getParent();
        layout.setPadding(0, 0, 0, 0);

        // This cast requires the media container's parent to sit directly in a RelativeLayout,
        // otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // An anchor of 0 removes a rule, so the media block stops being stacked above another view
        // or centered vertically and stays at the top.
        layoutParams.addRule(RelativeLayout.ABOVE, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        layout.setLayoutParams(layoutParams);

        // The previous card is hidden rather than removed and stays in the hierarchy as a GONE
        // view, while the field now refers to a fresh card.
        cardLayout.setVisibility(View.GONE);
        cardLayout = new RelativeLayout(context);
        cardLayout.setBackgroundResource(R.drawable.welsalin_ads_nativead_card_bg);
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The card fills the rest of outerLayout below the media block, inset 20 dp at both sides,
        // 8 dp at the top and 24 dp at the bottom.
        cardLayoutParams.addRule(RelativeLayout.BELOW, layout.getId());
        cardLayoutParams.leftMargin = dpToPx(context, 20);
        cardLayoutParams.rightMargin = dpToPx(context, 20);
        cardLayoutParams.topMargin = dpToPx(context, 8);
        cardLayoutParams.bottomMargin = dpToPx(context, 24);
        parent.addView(cardLayout, cardLayoutParams);

        LinearLayout ctaBg = new LinearLayout(context);
        // The generated id lets the scroll view inside the card be anchored above this button
        // holder.
        ctaBg.setId(ViewUtil.generateViewIdCompat());
        ctaBg.setGravity(Gravity.CENTER_HORIZONTAL);
        ctaBg.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams ctaBgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ctaBgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardLayout.addView(ctaBg, ctaBgParams);

        TextView cta = adView.getCallToAction();
        // A view can have only one parent, so the button is removed from its current one before
        // being added to the holder.
        detachView(cta);
        cta.setTextColor(Color.parseColor(StringDecoder.decode("")));
        cta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cta.setBackgroundResource(R.drawable.welsalin_ads_native_button_bg);
        cta.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The button wraps its text with 32 dp side padding but is never narrower than 228 dp, and
        // it is 50 dp tall with a 24 dp gap below it.
        cta.setPadding(dpToPx(context, 32), 0, dpToPx(context, 32), 0);
        cta.setMinWidth(dpToPx(context, 228));
        RelativeLayout.LayoutParams ctaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 50));
        ctaParams.setMargins(dpToPx(context, 0), dpToPx(context, 0), dpToPx(context, 0), dpToPx(context, 24));
        ctaBg.addView(cta, ctaParams);

        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(RelativeLayout.ABOVE, ctaBg.getId());
        // The scroll area runs from the card's top down to the button holder, so long text scrolls
        // while the button stays in place.
        scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cardLayout.addView(scrollView, scrollViewParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Leaves 36 dp above and 16 dp below the scrolled content.
        contentLayout.setPadding(0, dpToPx(context, 36), 0, dpToPx(context, 16));
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(contentLayout, contentLayoutParams);

        // The icon and title share one vertically centered row, with 24 dp of space below it.
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.bottomMargin = dpToPx(context, 24);
        contentLayout.addView(titleLayout, titleLayoutParams);

        ViewGroup icon = adView.getIconLayout();
        detachView(icon);
        // The icon is 48 by 48 dp with 16 dp of leading space; on API 17 and above the start
        // margin is set too, so the space follows the layout direction.
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(dpToPx(context, 48), dpToPx(context, 48));
        iconLayoutParams.leftMargin = dpToPx(context, 16);
        if (isAtLeastApi17()) {
            iconLayoutParams.setMarginStart(dpToPx(context, 16));
        }
        titleLayout.addView(icon, iconLayoutParams);

        TextView title = adView.getTitle();
        detachView(title);
        title.setTextColor(Color.parseColor(StringDecoder.decode("")));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The title keeps 8 dp after the icon and 16 dp at its far side; the start and end margins
        // repeat these values on API 17 and above.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.rightMargin = dpToPx(context, 16);
        titleParams.leftMargin = dpToPx(context, 8);
        if (isAtLeastApi17()) {
            titleParams.setMarginStart(dpToPx(context, 8));
            titleParams.setMarginEnd(dpToPx(context, 16));
        }
        titleLayout.addView(title, titleParams);

        TextView subTitle = adView.getSubTitle();
        detachView(subTitle);
        subTitle.setTextColor(Color.parseColor(StringDecoder.decode("")));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        subTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Subtitle and body are inset 32 dp on each side, more than the title row, and centered.
        subTitleParams.leftMargin = dpToPx(context, 32);
        subTitleParams.rightMargin = dpToPx(context, 32);
        contentLayout.addView(subTitle, subTitleParams);

        TextView body = adView.getBody();
        detachView(body);
        body.setTextColor(Color.parseColor(StringDecoder.decode("")));
        body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.leftMargin = dpToPx(context, 32);
        bodyParams.rightMargin = dpToPx(context, 32);
        contentLayout.addView(body, bodyParams);

        // The rating bar and its 10 dp text sit side by side, vertically centered, with a 24 dp
        // gap above the row.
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
        ratingText.setPadding(dpToPx(context, 8), 0, 0, 0);
        ratingText.setTextColor(Color.parseColor(StringDecoder.decode("")));
        ratingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ratingLayout.addView(ratingText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The store and the price share one row in 14 dp text, with 6 dp of space after the store
        // text.
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView store = adView.getStore();
        detachView(store);
        store.setTextColor(Color.parseColor(StringDecoder.decode("")));
        store.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams storeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        storeParams.setMargins(0, 0, dpToPx(context, 6), 0);
        layout2.addView(store, storeParams);

        TextView price = adView.getPrice();
        detachView(price);
        price.setTextColor(Color.parseColor(StringDecoder.decode("")));
        price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout2.addView(price, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
