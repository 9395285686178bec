/*
 * Builds the portrait arrangement of a full-screen native ad by regrouping the ad's existing views
 * inside the inherited outerLayout. The media container moves to the top, and a horizontal strip
 * with icon and title sits directly below it. A frame holding the call-to-action button is pinned
 * to the bottom. Between the strip and the frame, a scroll view holds a left-aligned column of
 * subtitle, body, rating row, and store and price row. getLayoutId names this style's XML
 * resource, and landscape orientation is delegated to
 * NativeAdLayoutViewUtil.switchToFullLandscape.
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

/**
 * 全面屏原生广告布局样式
 */
public class NativeAdFullView4 extends BaseNativeAdLayoutView {
	
	/**
	 * The shorter constructors pass null attributes and style 0 down the chain, so every instance
	 * is built by the three-argument super constructor.
	 */
	public NativeAdFullView4( Context context ) {
		this( context, null );
	}
	
	public NativeAdFullView4( Context context, @Nullable AttributeSet attrs ) {
		this( context, attrs, 0 );
	}
	
	public NativeAdFullView4( Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
		super( context, attrs, defStyleAttr );
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.welsalin_ads_nativead_full_4;
	}
	
	@Override
	protected void applyPortraitLayout() {
		this.buildFullLayout( getContext(), outerLayout, this );
	}
	
	@Override
	protected void applyLandscapeLayout() {
		NativeAdLayoutViewUtil.switchToFullLandscape( getContext(), outerLayout, this );
	}
	
	/**
	 * The media container's parent must already hold RelativeLayout.LayoutParams, or the cast
	 * below throws ClassCastException. The linearLayout argument receives RelativeLayout rules.
	 * Each reused ad view is passed to detachView before addView, because Android's addView
	 * rejects a child that still has a parent.
	 */
	private void buildFullLayout( Context context, ViewGroup linearLayout, INativeAdLayoutView nativeAdLayoutView ) {
		// Media area fixed at 220dp high and full width. Its parent wraps it, so the top block is
		// 220dp tall.
		ViewGroup.LayoutParams mediaViewLayoutParams1 = new LinearLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,
				dpToPx( context, 220 ) );
		nativeAdLayoutView.getMediaViewLayout().setLayoutParams( mediaViewLayoutParams1 );
		
		ViewGroup mediaViewParent = ( ViewGroup ) nativeAdLayoutView.getMediaViewLayout().getParent();
		mediaViewParent.setPadding( 0, 0, 0, 0 );
		RelativeLayout.LayoutParams mediaViewLayoutParams2 = ( RelativeLayout.LayoutParams ) mediaViewParent.getLayoutParams();
		mediaViewLayoutParams2.width = ActionBar.LayoutParams.MATCH_PARENT;
		mediaViewLayoutParams2.height = ActionBar.LayoutParams.WRAP_CONTENT;
		// A subject of 0 removes a rule. Clearing ABOVE and CENTER_VERTICAL leaves the container
		// with no vertical rule, so RelativeLayout places it at the parent's top.
		mediaViewLayoutParams2.addRule( RelativeLayout.ABOVE, 0 );
		mediaViewLayoutParams2.addRule( RelativeLayout.CENTER_VERTICAL, 0 );
		mediaViewParent.setLayoutParams( mediaViewLayoutParams2 );
		
		LinearLayout titleIconLayout = new LinearLayout( context );
		// The strip gets an id because the scroll view's BELOW rule reads it. The strip is itself
		// anchored BELOW the media container, which must have an id from the inflated layout.
		titleIconLayout.setId( ViewUtil.generateViewIdCompat() );
		titleIconLayout.setOrientation( LinearLayout.HORIZONTAL );
		// Gravity 16 is Gravity.CENTER_VERTICAL, which centers the icon and the title on a common
		// line.
		titleIconLayout.setGravity( 16 );
		titleIconLayout.setPadding( dpToPx( context, 24 ), 0, 0, 0 );
		RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT );
		layoutParams14.addRule( RelativeLayout.BELOW, mediaViewParent.getId() );
		linearLayout.addView( titleIconLayout, layoutParams14 );
		
		ViewGroup iconLayout = nativeAdLayoutView.getIconLayout();
		detachView( iconLayout );
		// A 64dp icon with 24dp above and below makes the strip at least 112dp tall. The title's
		// own 24dp top and bottom margins raise that further only if the title is taller than
		// 64dp.
		LinearLayout.LayoutParams iconLayoutLayoutParams1 = new LinearLayout.LayoutParams( dpToPx( context, 64 ), dpToPx( context, 64 ) );
		iconLayoutLayoutParams1.topMargin = dpToPx( context, 24 );
		iconLayoutLayoutParams1.bottomMargin = dpToPx( context, 24 );
		titleIconLayout.addView( iconLayout, iconLayoutLayoutParams1 );
		
		TextView titleView = nativeAdLayoutView.getTitle();
		detachView( titleView );
		titleView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 36 );
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		// CENTER_VERTICAL on the title's own params applies only to the title. The 12dp left
		// margin is its gap from the icon.
		layoutParams3.gravity = Gravity.CENTER_VERTICAL;
		layoutParams3.leftMargin = dpToPx( context, 12 );
		layoutParams3.topMargin = dpToPx( context, 24 );
		layoutParams3.rightMargin = dpToPx( context, 12 );
		layoutParams3.bottomMargin = dpToPx( context, 24 );
		// On API 17 and later, start and end margins are also set, which keeps the 12dp gaps when
		// the layout direction is right-to-left.
		if( isAtLeastApi17() ) {
			layoutParams3.setMarginStart( dpToPx( context, 12 ) );
			layoutParams3.setMarginEnd( dpToPx( context, 12 ) );
		}
		titleIconLayout.addView( titleView, layoutParams3 );
		
		FrameLayout frameLayout = new FrameLayout( context );
		frameLayout.setId( ViewUtil.generateViewIdCompat() );
		RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT );
		// Pinned to the parent bottom. With the 50dp button and 16dp margins above and below, the
		// frame is 82dp tall.
		frameLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		linearLayout.addView( frameLayout, frameLayoutParams );
		
		TextView callToActionView = nativeAdLayoutView.getCallToAction();
		detachView( callToActionView );
		// Color.parseColor throws IllegalArgumentException if the decoded text is not a recognised
		// color, which stops the rest of the build.
		callToActionView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		callToActionView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
		callToActionView.setBackgroundResource( R.drawable.welsalin_ads_native_button_bg );
		callToActionView.setTypeface( Typeface.defaultFromStyle( Typeface.BOLD ) );
		
		RelativeLayout.LayoutParams callToActionLayoutParams = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, dpToPx( context, 50 ) );
		callToActionLayoutParams.setMargins( dpToPx( context, 16 ), dpToPx( context, 16 ), dpToPx( context, 16 ), dpToPx( context, 16 ) );
		frameLayout.addView( callToActionView, callToActionLayoutParams );
		
		ScrollView scrollView = new ScrollView( context );
		// With both ABOVE the frame and BELOW the strip, RelativeLayout fixes both edges, so the
		// WRAP_CONTENT height becomes the gap between them. For example, in a 640dp parent with a
		// 112dp strip: 640 - 220 - 112 - 82 = 226dp.
		RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT );
		scrollViewLayoutParams.addRule( RelativeLayout.ABOVE, frameLayout.getId() );
		scrollViewLayoutParams.addRule( RelativeLayout.BELOW, titleIconLayout.getId() );
		linearLayout.addView( scrollView, scrollViewLayoutParams );
		
		// A ScrollView takes a single direct child, so all scrolling content goes into this
		// column.
		LinearLayout linearLayout1 = new LinearLayout( context );
		linearLayout1.setOrientation( LinearLayout.VERTICAL );
		// The 24dp left padding matches the strip's left padding, so the column's text starts at
		// the icon's left edge.
		linearLayout1.setPadding( dpToPx( context, 24 ), 0, 0, 0 );
		scrollView.addView( linearLayout1, new RelativeLayout.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT ) );
		
		TextView subTitleView = nativeAdLayoutView.getSubTitle();
		detachView( subTitleView );
		subTitleView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		subTitleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18 );
		// Gravity.LEFT keeps the text on the left even in right-to-left layouts, unlike
		// Gravity.START.
		subTitleView.setGravity( Gravity.LEFT );
		linearLayout1.addView( subTitleView, new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT ) );
		
		final TextView bodyView = nativeAdLayoutView.getBody();
		detachView( bodyView );
		bodyView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		bodyView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18 );
		bodyView.setGravity( Gravity.LEFT );
		LinearLayout.LayoutParams bodyViewLayoutParams = new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		// The column has only left padding, so this 16dp right margin keeps wrapped body lines off
		// the right edge.
		bodyViewLayoutParams.rightMargin = dpToPx( context, 16 );
		linearLayout1.addView( bodyView, bodyViewLayoutParams );
		
		LinearLayout linearLayout2 = new LinearLayout( context );
		// Gravity 16 is Gravity.CENTER_VERTICAL, which centers the rating bar and its 10dp text on
		// one line.
		linearLayout2.setGravity( 16 );
		linearLayout2.setOrientation( LinearLayout.HORIZONTAL );
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		layoutParams4.topMargin = dpToPx( context, 24 );
		linearLayout1.addView( linearLayout2, layoutParams4 );
		
		RatingBar ratingBar = nativeAdLayoutView.getRatingBar();
		detachView( ratingBar );
		// Rating bar first, then its text, so the text follows on the right after its 8dp left
		// padding.
		linearLayout2.addView( ratingBar, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		TextView ratingTextView = nativeAdLayoutView.getRatingTextView();
		detachView( ratingTextView );
		ratingTextView.setPadding( dpToPx( context, 8 ), 0, 0, 0 );
		ratingTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		ratingTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 10 );
		linearLayout2.addView( ratingTextView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		LinearLayout linearLayout3 = new LinearLayout( context );
		linearLayout3.setOrientation( LinearLayout.HORIZONTAL );
		linearLayout1.addView( linearLayout3, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		
		// Store and price share one row. The 6dp right margin on the store text is the only gap
		// between them.
		final TextView storeTextView = nativeAdLayoutView.getStore();
		detachView( storeTextView );
		storeTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		storeTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
		LinearLayout.LayoutParams storeTextViewParams = new LinearLayout.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
		storeTextViewParams.setMargins( 0, 0, dpToPx( context, 6 ), 0 );
		linearLayout3.addView( storeTextView, storeTextViewParams );
		
		final TextView priceTextView = nativeAdLayoutView.getPrice();
		detachView( priceTextView );
		priceTextView.setTextColor( Color.parseColor( StringDecoder.decode( "" ) ) );
		priceTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
		linearLayout3.addView( priceTextView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
	}
}
