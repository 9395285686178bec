/*
 * Contract for a native ad view built in code. It exposes the root layout, the text, rating and
 * container views that an ad's assets are bound into, scale types for icon and media images, and a
 * list of extra custom views.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

public interface INativeAdLayoutView {

    ImageView.ScaleType getIconScaleType();

    ImageView.ScaleType getMediaImageScaleType();

    ViewGroup getRootLayout();

    TextView getTitle();

    TextView getSubTitle();

    TextView getBody();

    TextView getAdvertiser();

    TextView getCallToAction();

    ViewGroup getIconLayout();

    ViewGroup getMediaViewLayout();

    ViewGroup getAdChoicesLayout();

    TextView getPrice();

    TextView getStore();

    RatingBar getRatingBar();

    TextView getRatingTextView();

    List<View> getCustomView();
}
