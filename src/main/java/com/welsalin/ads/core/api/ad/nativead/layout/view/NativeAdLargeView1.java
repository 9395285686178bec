/*
 * Builds the portrait arrangement of a large-image native ad inside the inherited outerLayout,
 * which is set to wrap its content. The media area gets a fixed 220dp height. The ad-choices view
 * is added to the outer layout, and the advertiser text is laid over the bottom right corner of
 * the view with id welsalin_ads_native_mediaview_layout. Below that view, a row pairs a 48dp icon
 * with a text column of title, subtitle, body, rating row, and store and price row, and the
 * call-to-action button comes last. Landscape goes to
 * NativeAdLayoutViewUtil.switchToLargeLandscape.
 */
package com.welsalin.ads.core.api.ad.nativead.layout.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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
 * 大图原生广告布局样式
 */
public class NativeAdLargeView1 extends BaseNativeAdLayoutView {
	
	/**
	 * The shorter constructors pass null attributes and style 0 down the chain, so every instance
	 * is built by the three-argument super constructor.
	 */
	public NativeAdLargeView1( Context context ) {
		this( context, null );
	}
	
	public NativeAdLargeView1( Context context, @Nullable AttributeSet attrs ) {
		this( context, attrs, 0 );
	}
	
	public NativeAdLargeView1( Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
		super( context, attrs, defStyleAttr );
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.welsalin_ads_nativead_large_1;
	}
	
	@Override
	protected void applyPortraitLayout() {
		this.buildLargeLayout( getContext(), outerLayout, this );
	}
	
	@Override
	protected void applyLandscapeLayout() {
		NativeAdLayoutViewUtil.switchToLargeLandscape( getContext(), outerLayout, this );
	}
	
	/**
	 * relativeLayout must already have layout params and contain a child with id
	 * welsalin_ads_native_mediaview_layout, because the advertiser and row rules anchor to it.
	 * Each reused ad view is detached before it is added, since addView rejects a child that still
	 * has a parent.
	 */
	private void buildLargeLayout( Context context, ViewGroup relativeLayout, INativeAdLayoutView nativeAdLayoutView ) {
		// The height is changed in place on the existing params, so the outer layout grows with
		// media, row and button at the next layout pass.
		relativeLayout.getLayoutParams().height = ActionBar.LayoutParams.WRAP_CONTENT;
		
		// Fresh RelativeLayout.LayoutParams carry no rules and set the media area to full width
		// and 220dp high.
		ViewGroup.LayoutParams mediaViewLayoutParams = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, dpToPx( context, 220 ) );
		nativeAdLayoutView.getMediaViewLayout().setLayoutParams( mediaViewLayoutParams );
		
		ViewGroup adChoicesView = nativeAdLayoutView.getAdChoicesLayout();
		detachView( adChoicesView );
		// addView without params keeps the child's existing layout params when it has any;
		// otherwise RelativeLayout's defaults apply.
		relativeLayout.addView( adChoicesView );
		
		TextView advertiserTextView = nativeAdLayoutView.getAdvertiser();
		detachView( advertiserTextView );
		// Color.parseColor throws IllegalArgumentException on text it cannot read as a color,
		// which ends the build at that point.
		advertiserTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		advertiserTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
		// Right padding of 8dp and bottom padding of 6dp inset the text from the corner it is
		// aligned to.
		advertiserTextView.setPadding( 0, 0, dpToPx( context, 8 ), dpToPx( context, 6 ) );
		RelativeLayout.LayoutParams advertiserTextViewParams = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		advertiserTextViewParams.addRule( RelativeLayout.ALIGN_BOTTOM, R.id.welsalin_ads_native_mediaview_layout );
		// ALIGN_PARENT_END exists from API 17 on. ALIGN_PARENT_RIGHT is always added as well, so
		// older versions still get the right edge.
		if( isAtLeastApi17() ) {
			advertiserTextViewParams.addRule( RelativeLayout.ALIGN_PARENT_END );
		}
		advertiserTextViewParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		relativeLayout.addView( advertiserTextView, advertiserTextViewParams );
		
		LinearLayout linearLayout1 = new LinearLayout( context );
		linearLayout1.setId( ViewUtil.generateViewIdCompat() );
		// With baseline alignment off, the text column is not shifted to line its first baseline
		// up with the icon. Both children are centered vertically instead.
		linearLayout1.setBaselineAligned( false );
		linearLayout1.setGravity( Gravity.CENTER_VERTICAL );
		linearLayout1.setOrientation( LinearLayout.HORIZONTAL );
		RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT );
		layoutParams12.leftMargin = dpToPx( context, 12 );
		layoutParams12.rightMargin = dpToPx( context, 12 );
		layoutParams12.topMargin = dpToPx( context, 14 );
		layoutParams12.addRule( RelativeLayout.BELOW, R.id.welsalin_ads_native_mediaview_layout );
		relativeLayout.addView( linearLayout1, layoutParams12 );
		
		ViewGroup iconView = nativeAdLayoutView.getIconLayout();
		detachView( iconView );
		// Weight 0 keeps the icon at exactly 48dp. The 10dp end margin, plus the right margin for
		// older APIs, separates it from the text column.
		LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams( dpToPx( context, 48 ), dpToPx( context, 48 ), 0 );
		if( isAtLeastApi17() ) {
			iconViewLayoutParams.setMarginEnd( dpToPx( context, 10 ) );
		}
		iconViewLayoutParams.rightMargin = dpToPx( context, 10 );
		linearLayout1.addView( iconView, iconViewLayoutParams );
		
		LinearLayout textLinearLayout = new LinearLayout( context );
		textLinearLayout.setOrientation( LinearLayout.VERTICAL );
		// Width 0 with weight 1 gives the text column all width left in the row. In a 360dp
		// parent, the 12dp side margins leave 336dp, so the column gets 336 - 48 - 10 = 278dp.
		linearLayout1.addView( textLinearLayout, new LinearLayout.LayoutParams( 0, ActionBar.LayoutParams.WRAP_CONTENT, 1 ) );
		
		TextView titleTextView = nativeAdLayoutView.getTitle();
		detachView( titleTextView );
		titleTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		titleTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18 );
		titleTextView.setTypeface( Typeface.defaultFromStyle( Typeface.BOLD ) );
		textLinearLayout.addView( titleTextView, new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT ) );
		
		TextView subTitleTextView = nativeAdLayoutView.getSubTitle();
		detachView( subTitleTextView );
		subTitleTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		subTitleTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
		textLinearLayout.addView( subTitleTextView, new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT ) );
		
		TextView textLayoutBody = nativeAdLayoutView.getBody();
		detachView( textLayoutBody );
		textLayoutBody.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		textLayoutBody.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
		textLinearLayout.addView( textLayoutBody, new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT ) );
		
		LinearLayout linearLayout3 = new LinearLayout( context );
		// Gravity.BOTTOM lines the rating bar and its 9dp text up along their bottom edges.
		linearLayout3.setGravity( Gravity.BOTTOM );
		linearLayout3.setOrientation( LinearLayout.HORIZONTAL );
		textLinearLayout.addView( linearLayout3, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		RatingBar ratingBar = nativeAdLayoutView.getRatingBar();
		detachView( ratingBar );
		linearLayout3.addView( ratingBar, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		TextView ratingTextView = nativeAdLayoutView.getRatingTextView();
		detachView( ratingTextView );
		ratingTextView.setPadding( dpToPx( context, 6 ), 0, 0, 0 );
		ratingTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		ratingTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 9 );
		linearLayout3.addView( ratingTextView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		LinearLayout linearLayout4 = new LinearLayout( context );
		linearLayout4.setOrientation( LinearLayout.HORIZONTAL );
		textLinearLayout.addView( linearLayout4, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		final TextView storeTextViewView = nativeAdLayoutView.getStore();
		detachView( storeTextViewView );
		storeTextViewView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		storeTextViewView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 11 );
		LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		// The 6dp right margin is the only spacing between the store and price texts in this row.
		layoutParams13.setMargins( 0, 0, dpToPx( context, 6 ), 0 );
		linearLayout4.addView( storeTextViewView, layoutParams13 );
		
		final TextView priceTextView = nativeAdLayoutView.getPrice();
		detachView( priceTextView );
		priceTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		priceTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 11 );
		linearLayout4.addView( priceTextView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		TextView callToActionView = nativeAdLayoutView.getCallToAction();
		detachView( callToActionView );
		callToActionView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		callToActionView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
		callToActionView.setBackgroundResource( R.drawable.welsalin_ads_native_button_bg );
		callToActionView.setTypeface( Typeface.defaultFromStyle( Typeface.BOLD ) );
		
		RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, dpToPx( context, 50 ) );
		// With the 50dp height and margins of 16dp above and 14dp below, the button adds 80dp
		// beneath the icon row.
		layoutParams10.setMargins( dpToPx( context, 16 ), dpToPx( context, 16 ), dpToPx( context, 16 ), dpToPx( context, 14 ) );
		// This anchor reads the row's id generated when the row was created. Without it, getId
		// returns NO_ID.
		layoutParams10.addRule( RelativeLayout.BELOW, linearLayout1.getId() );
		relativeLayout.addView( callToActionView, layoutParams10 );
	}
}
