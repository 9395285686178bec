/*
 * Small native ad view inflated from welsalin_ads_nativead_small whose portrait and landscape
 * variants only resize the icon and call-to-action and change their margins and padding; no rules
 * or parents change. Both views' params are cast to LinearLayout.LayoutParams, so each must sit
 * directly in a LinearLayout.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.welsalin.ads.R;

public class NativeAdSmallView extends BaseNativeAdLayoutView {

  public NativeAdSmallView(Context context) {
    this(context, null);
  }

  public NativeAdSmallView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NativeAdSmallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.welsalin_ads_nativead_small;
  }

  @Override
  protected void applyPortraitLayout() {
    // icon
    LinearLayout.LayoutParams iconParams =
        (LinearLayout.LayoutParams) getIconLayout().getLayoutParams();
    // Portrait uses a 48 dp icon with no left margin and a 10 dp gap before the text.
    iconParams.width = dpToPx(getContext(), 48);
    iconParams.height = dpToPx(getContext(), 48);
    iconParams.leftMargin = dpToPx(getContext(), 0);
    iconParams.rightMargin = dpToPx(getContext(), 10);
    if (isAtLeastApi17()) {
      iconParams.setMarginStart(dpToPx(getContext(), 0));
      iconParams.setMarginEnd(dpToPx(getContext(), 10));
    }

    // calltoaction
    LinearLayout.LayoutParams calltoactionParams =
        (LinearLayout.LayoutParams) getCallToAction().getLayoutParams();
    // The 38 dp button height is 10 dp shorter than in landscape, and the zero right margin lets
    // the button reach the row's edge.
    calltoactionParams.height = dpToPx(getContext(), 38);
    calltoactionParams.rightMargin = dpToPx(getContext(), 0);
    if (isAtLeastApi17()) {
      calltoactionParams.setMarginEnd(dpToPx(getContext(), 0));
    }
    // 12 dp horizontal padding keeps the button narrow in the tighter portrait row.
    getCallToAction().setPadding(dpToPx(getContext(), 12), 0, dpToPx(getContext(), 12), 0);
  }

  @Override
  protected void applyLandscapeLayout() {
    // icon
    LinearLayout.LayoutParams iconParams =
        (LinearLayout.LayoutParams) getIconLayout().getLayoutParams();
    // Landscape uses a 50 dp icon inset 12 dp from the left with a 16 dp gap before the text.
    iconParams.width = dpToPx(getContext(), 50);
    iconParams.height = dpToPx(getContext(), 50);
    iconParams.leftMargin = dpToPx(getContext(), 12);
    iconParams.rightMargin = dpToPx(getContext(), 16);
    if (isAtLeastApi17()) {
      iconParams.setMarginStart(dpToPx(getContext(), 12));
      iconParams.setMarginEnd(dpToPx(getContext(), 16));
    }

    // calltoaction
    LinearLayout.LayoutParams calltoactionParams =
        (LinearLayout.LayoutParams) getCallToAction().getLayoutParams();
    // A 48 dp button with a 20 dp right margin pulls it away from the edge of the wider row.
    calltoactionParams.height = dpToPx(getContext(), 48);
    calltoactionParams.rightMargin = dpToPx(getContext(), 20);
    if (isAtLeastApi17()) {
      calltoactionParams.setMarginEnd(dpToPx(getContext(), 20));
    }
    // 56 dp padding on both sides makes the button its text width plus 112 dp.
    getCallToAction().setPadding(dpToPx(getContext(), 56), 0,
        dpToPx(getContext(), 56), 0);
  }
}
