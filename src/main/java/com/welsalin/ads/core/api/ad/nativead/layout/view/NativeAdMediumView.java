/*
 * Medium native ad view inflated from welsalin_ads_nativead_medium that switches between two
 * arrangements of the info block and the call-to-action by editing their RelativeLayout rules in
 * place. Portrait places the call-to-action at full width below the info block. Landscape places
 * it vertically centered at the right, with the info block ending to its left. Each apply method
 * clears, with an anchor of 0, the rules the other one sets, so switching leaves no stale rule
 * behind.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.welsalin.ads.R;

public class NativeAdMediumView extends BaseNativeAdLayoutView {
  private LinearLayout infoLayout;

  public NativeAdMediumView(Context context) {
    this(context, null);
  }

  public NativeAdMediumView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NativeAdMediumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // If the inflated content lacks layout_info, this is null and both apply methods would throw
    // on infoLayout.getLayoutParams().
    infoLayout = findViewById(R.id.layout_info);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.welsalin_ads_nativead_medium;
  }

  @Override
  protected void applyPortraitLayout() {
    // info layout
    RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
    if (isAtLeastApi17()) {
      // An anchor of 0 removes the landscape rule that made the info block end before the
      // call-to-action.
      infoParams.addRule(RelativeLayout.START_OF, 0);
    }
    infoParams.addRule(RelativeLayout.LEFT_OF, 0);
    infoLayout.setLayoutParams(infoParams);
    // calltoaction
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getCallToAction().getLayoutParams();
    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    // The call-to-action goes below the info block by its id, and the landscape end and centering
    // rules are cleared next.
    params.addRule(RelativeLayout.BELOW, infoLayout.getId());
    if (isAtLeastApi17()) {
      params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
    }
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    params.leftMargin = dpToPx(getContext(), 10);
    params.rightMargin = dpToPx(getContext(), 10);
    params.bottomMargin = dpToPx(getContext(), 10);
    if (isAtLeastApi17()) {
      params.setMarginStart(dpToPx(getContext(), 10));
      params.setMarginEnd(dpToPx(getContext(), 10));
    }

    getCallToAction().setLayoutParams(params);
    // Padding is cleared because the full-width button no longer needs the 56 dp side padding used
    // in landscape.
    getCallToAction().setPadding(0, 0, 0, 0);
  }

  @Override
  protected void applyLandscapeLayout() {
    // info layout
    RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
    if (isAtLeastApi17()) {
      infoParams.addRule(RelativeLayout.START_OF, R.id.welsalin_ads_native_calltoaction_text);
    }
    infoParams.addRule(RelativeLayout.LEFT_OF, R.id.welsalin_ads_native_calltoaction_text);
    infoLayout.setLayoutParams(infoParams);
    // calltoaction
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getCallToAction().getLayoutParams();
    // With wrap_content width and 56 dp padding each side, the button is its text width plus 112
    // dp.
    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    params.addRule(RelativeLayout.BELOW, 0);
    if (isAtLeastApi17()) {
      params.addRule(RelativeLayout.ALIGN_PARENT_END);
    }
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    params.leftMargin = dpToPx(getContext(), 10);
    // From API 17 the start and end margins of 20 dp take precedence over left and right, so the
    // left gap is 20 dp there and 10 dp on older devices.
    params.rightMargin = dpToPx(getContext(), 20);
    params.bottomMargin = dpToPx(getContext(), 0);
    if (isAtLeastApi17()) {
      params.setMarginStart(dpToPx(getContext(), 20));
      params.setMarginEnd(dpToPx(getContext(), 20));
    }

    getCallToAction().setLayoutParams(params);
    getCallToAction().setPadding(dpToPx(getContext(), 56), 0,
        dpToPx(getContext(), 56), 0);
  }
}
