/*
 * Rearranges an already inflated native ad layout in place for two landscape presentations. Each
 * public method takes the base container and the INativeAdLayoutView that supplies the ad's child
 * views. It detaches each child it needs from its current parent, builds new LinearLayout
 * containers, and re-adds the children with new sizes, margins, text styles and relative rules.
 * The large variant keeps a fixed 300x160 dp media area with the icon and text column beside it,
 * while the full variant sizes the media by screen width and stacks a centered icon and text above
 * a bottom call-to-action. Neither method undoes a previous call, and each call builds fresh
 * containers.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutView;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;

/**
 * Stateless holder of static layout transforms; every rule-based placement below only takes effect
 * when the parent it targets is a RelativeLayout.
 */
public class NativeAdLayoutViewUtil {
  private static int dpToPx(Context context, int dp) {
    return ScreenUtil.dp2px(context, dp);
  }

  /**
   * A view that still has a parent makes addView throw IllegalStateException, so every moved child
   * goes through this first.
   */
  private static void detachFromParent(View view) {
    ViewUtil.removeFromParent(view);
  }

  /**
   * END_OF, ALIGN_END and setMarginEnd exist from API 17, so they are guarded here, while the
   * RIGHT_OF, ALIGN_RIGHT and rightMargin forms are always set so older devices get the same
   * placement.
   */
  private static boolean isJellyBeanMr1OrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static void switchToLargeLandscape(Context context,
                                     ViewGroup baseLayoutView,
                                     INativeAdLayoutView nativeAdLayoutView) {
    // The base height matches the 160 dp media height set next, so the media area fills the full
    // height of the card.
    baseLayoutView.getLayoutParams().height = dpToPx(context,
        160);

    // change mediaview layout
    RelativeLayout.LayoutParams mediaViewLayoutParams =
        new RelativeLayout.LayoutParams(dpToPx(context, 300),
            dpToPx(context, 160));
    // The 300 dp width leaves the rest of the row for the info block, which is anchored to the
    // mediaview layout id below.
    nativeAdLayoutView.getMediaViewLayout().setLayoutParams(mediaViewLayoutParams);

    // move adchoice to main layout
    ViewGroup adChoicesLayout = nativeAdLayoutView.getAdChoicesLayout();
    // The AdChoices view is re-added with no rules, so it sits at the top-start corner of the base
    // view and draws over the media because it is added after it.
    detachFromParent(adChoicesLayout);
    baseLayoutView.addView(adChoicesLayout);

    // move info layout after mediaview layout
    LinearLayout infoLayout = new LinearLayout(context);
    // With baseline alignment off, the icon and the text column are placed by the vertical gravity
    // rather than by the first text baseline.
    infoLayout.setBaselineAligned(false);
    infoLayout.setGravity(Gravity.CENTER_VERTICAL);
    infoLayout.setOrientation(LinearLayout.HORIZONTAL);
    RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );
    infoLayoutParams.leftMargin = dpToPx(context, 12);
    infoLayoutParams.rightMargin = dpToPx(context, 12);
    infoLayoutParams.topMargin = dpToPx(context, 14);
    // Both the start-aware and the left/right rule point at the same anchor, so the result is the
    // same in left-to-right layouts on any API level.
    if (isJellyBeanMr1OrLater()) {
      infoLayoutParams.addRule(RelativeLayout.END_OF, R.id.welsalin_ads_native_mediaview_layout);
    }
    infoLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.welsalin_ads_native_mediaview_layout);
    baseLayoutView.addView(infoLayout, infoLayoutParams);

    // fix icon
    ViewGroup adIconLayout = nativeAdLayoutView.getIconLayout();
    detachFromParent(adIconLayout);
    // A weight of 0 keeps the icon at exactly 56x56 dp while the text column takes the space left
    // over.
    LinearLayout.LayoutParams adIconLayoutParams = new LinearLayout.LayoutParams(dpToPx(context,
        56), dpToPx(context, 56), 0);
    if (isJellyBeanMr1OrLater()) {
      adIconLayoutParams.setMarginEnd(dpToPx(context, 10));
    }
    adIconLayoutParams.rightMargin = dpToPx(context, 10);
    infoLayout.addView(adIconLayout, adIconLayoutParams);

    // create info layout
    LinearLayout textInfoLayout = new LinearLayout(context);
    textInfoLayout.setOrientation(LinearLayout.VERTICAL);
    // Width 0 with weight 1 gives the text column all the horizontal space left after the icon and
    // its 10 dp margin.
    infoLayout.addView(textInfoLayout, new LinearLayout.
        LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

    // fix title
    TextView title = nativeAdLayoutView.getTitle();
    detachFromParent(title);
    // Colors come from decoded strings; Color.parseColor throws IllegalArgumentException if a
    // decoded value is not a valid color, which would abort the whole rearrangement partway.
    title.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    // Sizes use dip rather than sp, so the text does not grow with the user's font scale and the
    // fixed 160 dp card height holds.
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    title.setGravity(Gravity.START);
    textInfoLayout.addView(title,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

    // fix subtitle
    TextView subTitle = nativeAdLayoutView.getSubTitle();
    detachFromParent(subTitle);
    subTitle.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    subTitle.setGravity(Gravity.START);
    textInfoLayout.addView(subTitle,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

    // fix body
    TextView body = nativeAdLayoutView.getBody();
    detachFromParent(body);
    body.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    body.setGravity(Gravity.START);
    textInfoLayout.addView(body,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

    // fix rating
    // create a layout
    LinearLayout ratingLayout = new LinearLayout(context);
    // Bottom gravity lines up the rating bar and its text along their lower edges.
    ratingLayout.setGravity(Gravity.BOTTOM);
    ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
    // The width/height overload lets the LinearLayout build its own params, so rows stack under
    // the body text at their natural size.
    textInfoLayout.addView(ratingLayout,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );

    // rating bar
    RatingBar ratingBar = nativeAdLayoutView.getRatingBar();
    detachFromParent(ratingBar);
    ratingLayout.addView(ratingBar,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // rating text
    TextView ratingText = nativeAdLayoutView.getRatingTextView();
    detachFromParent(ratingText);
    // The 6 dp left padding separates the rating text from the bar without needing a margin on the
    // LinearLayout params.
    ratingText.setPadding(dpToPx(context, 6), 0, 0, 0);
    ratingText.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    ratingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
    ratingLayout.addView(ratingText, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // create a layout
    LinearLayout storePriceLayout = new LinearLayout(context);
    storePriceLayout.setOrientation(LinearLayout.HORIZONTAL);
    textInfoLayout.addView(storePriceLayout,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );

    // store
    TextView store = nativeAdLayoutView.getStore();
    detachFromParent(store);
    store.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    store.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    LinearLayout.LayoutParams storeParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );
    // The 6 dp right margin on the store view is the only gap between store and price.
    storeParams.setMargins(0, 0, dpToPx(context, 6), 0);
    storePriceLayout.addView(store, storeParams);

    // price
    TextView price = nativeAdLayoutView.getPrice();
    detachFromParent(price);
    price.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    storePriceLayout.addView(price, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // fix calltoaction
    TextView callToAction = nativeAdLayoutView.getCallToAction();
    detachFromParent(callToAction);
    callToAction.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    callToAction.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    callToAction.setBackgroundResource(R.drawable.welsalin_ads_native_button_bg);
    callToAction.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    // The button spans from the media's right edge to the parent's right edge, 50 dp high, with 16
    // dp side margins and 8 dp at the bottom.
    RelativeLayout.LayoutParams calltoactionParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 50));
    calltoactionParams.setMargins(dpToPx(context, 16), dpToPx(context, 0),
        dpToPx(context, 16), dpToPx(context, 8));
    if (isJellyBeanMr1OrLater()) {
      calltoactionParams.addRule(RelativeLayout.END_OF, R.id.welsalin_ads_native_mediaview_layout);
    }
    calltoactionParams.addRule(RelativeLayout.RIGHT_OF, R.id.welsalin_ads_native_mediaview_layout);
    // Pinning to the parent bottom keeps the button at the lower edge of the 160 dp card
    // regardless of the info block's height.
    calltoactionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    baseLayoutView.addView(callToAction, calltoactionParams);

    // fix advertiser
    TextView adAdvertiser = nativeAdLayoutView.getAdvertiser();
    detachFromParent(adAdvertiser);
    adAdvertiser.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    adAdvertiser.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    // Right padding of 8 dp keeps the advertiser text off the right edge of the call-to-action it
    // is aligned with.
    adAdvertiser.setPadding(0, 0, dpToPx(context, 8), dpToPx(context, 0));
    RelativeLayout.LayoutParams advertiserParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    if (isJellyBeanMr1OrLater()) {
      advertiserParams.addRule(RelativeLayout.ALIGN_END, R.id.welsalin_ads_native_calltoaction_text);
    }
    // The advertiser label lines up with the right edge of the view with the call-to-action id and
    // sits directly above it; rules resolve by id at measure time, so the order in which views
    // were added does not matter.
    advertiserParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.welsalin_ads_native_calltoaction_text);
    advertiserParams.addRule(RelativeLayout.ABOVE, R.id.welsalin_ads_native_calltoaction_text);
    baseLayoutView.addView(adAdvertiser, advertiserParams);
  }

  // full landscape
  public static void switchToFullLandscape(Context context, ViewGroup baseLayoutView,
                                    INativeAdLayoutView nativeAdLayoutView) {
    // change mediaview layout
    LinearLayout.LayoutParams mediaViewLayoutParams =
        new LinearLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.6f),
            0, 1);
    nativeAdLayoutView.getMediaViewLayout().setLayoutParams(mediaViewLayoutParams);

    // apply padding to mediaview layout
    ViewGroup mediaViewContainerLayout = (ViewGroup) nativeAdLayoutView.getMediaViewLayout().
        getParent();
    mediaViewContainerLayout.setPadding(dpToPx(context, 12), 0, dpToPx(context, 12), 0);
    RelativeLayout.LayoutParams mediaViewContainerLayoutParams =
        (RelativeLayout.LayoutParams) mediaViewContainerLayout.getLayoutParams();
    mediaViewContainerLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    mediaViewContainerLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
    // The container is centered vertically and stops above the call-to-action, and its margins are
    // zeroed so only the 12 dp side padding spaces it.
    mediaViewContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    mediaViewContainerLayoutParams.addRule(RelativeLayout.ABOVE,
        R.id.welsalin_ads_native_calltoaction_text);
    mediaViewContainerLayoutParams.leftMargin = 0;
    mediaViewContainerLayoutParams.rightMargin = 0;
    mediaViewContainerLayoutParams.topMargin = 0;
    mediaViewContainerLayoutParams.bottomMargin = 0;
    mediaViewContainerLayout.setLayoutParams(mediaViewContainerLayoutParams);

    // create base layout
    LinearLayout textInfoLayout = new LinearLayout(context);
    // A generated id makes the new column addressable by relative rules like the other views in
    // the base layout.
    textInfoLayout.setId(ViewUtil.generateViewIdCompat());
    textInfoLayout.setOrientation(LinearLayout.VERTICAL);
    RelativeLayout.LayoutParams textInfoLayoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT
    );
    textInfoLayoutParams.rightMargin = dpToPx(context, 16);
    if (isJellyBeanMr1OrLater()) {
      textInfoLayoutParams.setMarginEnd(dpToPx(context, 16));
    }
    textInfoLayoutParams.topMargin = dpToPx(context, 14);
    if (isJellyBeanMr1OrLater()) {
      // The column is anchored to the container by its id, so the container must carry an id for
      // these rules to place the column beside it.
      textInfoLayoutParams.addRule(RelativeLayout.END_OF, mediaViewContainerLayout.getId());
    }
    textInfoLayoutParams.addRule(RelativeLayout.RIGHT_OF, mediaViewContainerLayout.getId());
    // Stopping above the call-to-action keeps the column's MATCH_PARENT height from running under
    // the button, which is added later but found by id.
    textInfoLayoutParams.addRule(RelativeLayout.ABOVE, R.id.welsalin_ads_native_calltoaction_text);
    baseLayoutView.addView(textInfoLayout, textInfoLayoutParams);

    // fix icon
    ViewGroup adIconLayout = nativeAdLayoutView.getIconLayout();
    detachFromParent(adIconLayout);
    // The 72 dp icon is centered across the column with 16 dp above and below it.
    LinearLayout.LayoutParams adIconLayoutParams = new LinearLayout.LayoutParams(
        dpToPx(context, 72),
        dpToPx(context, 72));
    adIconLayoutParams.topMargin = dpToPx(context, 16);
    adIconLayoutParams.bottomMargin = dpToPx(context, 16);
    adIconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    textInfoLayout.addView(adIconLayout, adIconLayoutParams);

    // add info layout
    LinearLayout infoLayout = new LinearLayout(context);
    infoLayout.setOrientation(LinearLayout.VERTICAL);
    // Center gravity applies to every row, so title, texts, rating row and store row all line up
    // on the column's center.
    infoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    textInfoLayout.addView(infoLayout, new LinearLayout.
        LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));

    // fix title
    TextView title = nativeAdLayoutView.getTitle();
    detachFromParent(title);
    title.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    // A 28 dip bold title with an 8 dp bottom margin heads the centered text block, larger than
    // the 18 dip title of the large variant.
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    title.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams titleParams = new LinearLayout.
        LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    titleParams.bottomMargin = dpToPx(context, 8);
    infoLayout.addView(title, titleParams);

    // fix subtitle
    TextView subTitle = nativeAdLayoutView.getSubTitle();
    detachFromParent(subTitle);
    subTitle.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    subTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    infoLayout.addView(subTitle,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

    // fix body
    TextView body = nativeAdLayoutView.getBody();
    detachFromParent(body);
    body.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    body.setGravity(Gravity.CENTER_HORIZONTAL);
    infoLayout.addView(body,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

    // fix rating
    // create a layout
    LinearLayout ratingLayout = new LinearLayout(context);
    ratingLayout.setGravity(Gravity.BOTTOM);
    // The 8 dp top padding separates the rating row from the body text above it.
    ratingLayout.setPadding(0, dpToPx(context, 8), 0, 0);
    ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
    infoLayout.addView(ratingLayout,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );

    // rating bar
    RatingBar ratingBar = nativeAdLayoutView.getRatingBar();
    detachFromParent(ratingBar);
    ratingLayout.addView(ratingBar,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );

    // rating text
    TextView ratingText = nativeAdLayoutView.getRatingTextView();
    detachFromParent(ratingText);
    ratingText.setPadding(dpToPx(context, 6), 0, 0, 0);
    ratingText.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    ratingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
    ratingLayout.addView(ratingText, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // create a layout
    LinearLayout storePriceLayout = new LinearLayout(context);
    storePriceLayout.setOrientation(LinearLayout.HORIZONTAL);
    infoLayout.addView(storePriceLayout,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );

    // store
    TextView store = nativeAdLayoutView.getStore();
    detachFromParent(store);
    store.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    store.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    LinearLayout.LayoutParams storeParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );
    // As in the large variant, a 6 dp right margin on the store view separates it from the price.
    storeParams.setMargins(0, 0, dpToPx(context, 6), 0);
    storePriceLayout.addView(store, storeParams);

    // price
    TextView price = nativeAdLayoutView.getPrice();
    detachFromParent(price);
    price.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    storePriceLayout.addView(price, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // fix calltoaction
    TextView callToAction = nativeAdLayoutView.getCallToAction();
    detachFromParent(callToAction);
    callToAction.setTextColor(Color.parseColor(StringDecoder.decode(
        ""
    )));
    callToAction.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    callToAction.setBackgroundResource(R.drawable.welsalin_ads_native_button_bg);
    callToAction.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    // Unlike the large variant there is no right-of rule, so the button spans the full width minus
    // 16 dp side margins.
    RelativeLayout.LayoutParams calltoactionParams = new RelativeLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        dpToPx(context, 50));
    // Margins are 16 dp on the left, top and right and 12 dp at the bottom; the top margin is the
    // gap below the media container and text column, which both end above the button.
    calltoactionParams.setMargins(dpToPx(context, 16), dpToPx(context, 16),
        dpToPx(context, 16), dpToPx(context, 12));
    calltoactionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    baseLayoutView.addView(callToAction, calltoactionParams);
  }
}
