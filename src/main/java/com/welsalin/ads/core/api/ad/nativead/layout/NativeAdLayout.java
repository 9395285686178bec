/*
 * Binds the parts of a native ad to views inside one root layout and fills or hides each of them.
 * The parts are title, texts, icon, media, AdChoices mark, rating, price, store and custom views.
 * A Builder records where the root comes from: a ready ViewGroup, a presenter instance, a
 * presenter class built by reflection, or a layout resource, along with view ids and scale types.
 * build() wraps the Builder, and inflate(context) must run before any setter, because it resolves
 * every slot and hides it. Setters show a slot only when given non-empty content, and
 * getInteractiveViewList picks the views to register according to the InteractiveArea. Static
 * factories return preset layouts, and loadImage sizes remote images from their parent container.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdBannerView100;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdBannerView250;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdBannerView50;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdBannerView60;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdBannerView90;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdFullView1;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdFullView2;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdFullView3;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdFullView4;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdLargeView1;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdLargeView2;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdLargeView3;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdLargeView4;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdMediumView;
import com.welsalin.ads.core.api.ad.nativead.layout.view.NativeAdSmallView;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.libs.a.b.a.ImageSize;
import com.welsalin.ads.core.libs.a.b.NativeImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Slots are null until inflate runs and stay null when the layout has no such view; every setter
 * below checks for that, so calling a setter for a missing slot does nothing.
 */
public class NativeAdLayout {
    private ViewGroup rootLayout;             // 广告容器
    private List<View> customViews;      // 自定义View
    private TextView title;                   // 标题
    private TextView subTitle;                // 副标题
    private TextView body;                    // 描述
    private TextView advertiser;              // 广告主
    private TextView callToAction;            // 行动指示
    private ViewGroup iconLayout;             // 图标
    /**
     * Last view given to setIconView; setIcon with a URL, Drawable or Bitmap replaces the
     * container's children but leaves this field as it was.
     */
    private View iconView;                    // 图标
    private ImageView.ScaleType iconScaleType;// ICON缩放类型
    private ViewGroup mediaViewLayout;        // 媒体容器
    /**
     * Only setMediaView, and setMediaGroupImageList through it, update this field; the setMedia
     * overloads do not.
     */
    private View mediaView;                   // 媒体
    private ImageView.ScaleType mediaImageScaleType;// 媒体缩放类型
    private ViewGroup adChoicesLayout;        // AdChoices
    /**
     * Only setAdChoicesView updates this field; setAdChoices and setAdChoicesText replace the
     * container's children without touching it.
     */
    private View adChoicesView;               // AdChoices
    private RatingBar ratingBar;              // 星级
    private TextView ratingTextView;          // 星级
    private TextView price;                   // 价格
    private TextView store;                   // 应用商店
    private Builder builder;
    /**
     * Copied from the builder at construction, so a later Builder.setInteractiveArea leaves this
     * layout unchanged; setInteractiveArea on the layout itself replaces it.
     */
    private InteractiveArea interactiveArea;

    private NativeAdLayout(Builder builder) {
        this.builder = builder;
        this.interactiveArea = this.builder.interactiveArea;
    }

    /**
     * 实例化根布局
     * @deprecated 请使用重载的带context的方法
     */
    @Deprecated
    public void inflate() {
        // Uses the context returned by the default ads instance instead of one passed in by the
        // caller.
        inflate(WelsaLinAds.getDefault().getContext());
    }

    /**
     * 实例化根布局
     *
     * @param context
     */
    public void inflate(Context context) {
        // The root is resolved first because getRootLayout may build a presenter from layoutClass
        // and store it in builder.inflatedView, which both getCustomView and the presenter choice
        // below read; reversing the order would miss that presenter.
        this.rootLayout = builder.getRootLayout(context);
        customViews = builder.getCustomView(rootLayout);

        // A presenter instance given to the builder wins over one built from a class; with
        // neither, every slot is looked up by id under the root, and an id of 0 (never set) yields
        // null.
        INativeAdLayoutView presenter = null;
        if (builder.layoutView != null) {
            presenter = builder.layoutView;
        } else if (builder.inflatedView != null) {
            presenter = builder.inflatedView;
        }
        // When a presenter exists, each slot and both scale types come from it and the builder's
        // ids are not consulted here, even after applyDefaultIds has filled them.
        title = presenter != null ? presenter.getTitle() : (TextView) findView(builder.titleId);
        subTitle = presenter != null ? presenter.getSubTitle() : (TextView) findView(builder.subTitleId);
        body = presenter != null ? presenter.getBody() : (TextView) findView(builder.bodyId);
        advertiser = presenter != null ? presenter.getAdvertiser() : (TextView) findView(builder.advertiserId);
        callToAction = presenter != null ? presenter.getCallToAction() : (TextView) findView(builder.callToActionId);
        iconLayout = presenter != null ? presenter.getIconLayout() : (ViewGroup) findView(builder.iconLayoutId);
        iconScaleType = presenter != null ? presenter.getIconScaleType() : builder.iconScaleType;
        mediaViewLayout = presenter != null ? presenter.getMediaViewLayout() : (ViewGroup) findView(builder.mediaViewLayoutId);
        mediaImageScaleType = presenter != null ? presenter.getMediaImageScaleType() : builder.mediaImageScaleType;
        adChoicesLayout = presenter != null ? presenter.getAdChoicesLayout() : (ViewGroup) findView(builder.adChoicesLayoutId);
        ratingBar = presenter != null ? presenter.getRatingBar() : (RatingBar) findView(builder.ratingBarId);
        ratingTextView = presenter != null ? presenter.getRatingTextView() : (TextView) findView(builder.ratingTextViewId);
        price = presenter != null ? presenter.getPrice() : (TextView) findView(builder.priceId);
        store = presenter != null ? presenter.getStore() : (TextView) findView(builder.storeId);

        // Every resolved slot starts hidden, so a slot shows only after its setter gets content;
        // null slots are skipped, so a layout lacking a slot simply never shows it.
        hide(title);
        hide(subTitle);
        hide(body);
        hide(advertiser);
        hide(callToAction);
        hide(iconLayout);
        hide(mediaViewLayout);
        hide(adChoicesLayout);
        hide(ratingBar);
        hide(ratingTextView);
        hide(price);
        hide(store);
    }

    /**
     * Returns null for id 0, the int default of every unset builder id, rather than passing 0 to
     * findViewById.
     */
    private View findView(int id) {
        return id != 0 ? rootLayout.findViewById(id) : null;
    }

    private void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 获取广告容器
     *
     * @return
     */
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    /**
     * 获取自定义View
     *
     * @return
     */
    public List<View> getCustomView() {
        return customViews;
    }

    /**
     * 获取标题
     *
     * @return
     */
    public TextView getTitle() {
        return title;
    }

    /**
     * True when the layout has a title view at all, whether or not it is visible or holds text.
     */
    public boolean hasTitle() {
        return title != null;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        setTextOrHide(title, this.title);
    }

    /**
     * 获取副标题布局
     */
    public TextView getSubTitle() {
        return subTitle;
    }

    /**
     * 设置副标题
     *
     * @param subTitle
     */
    public void setSubTitle(String subTitle) {
        setTextOrHide(subTitle, this.subTitle);
    }

    /**
     * 获取描述
     *
     * @return
     */
    public TextView getBody() {
        return body;
    }

    /**
     * 是否有配文
     *
     * @return
     */
    public boolean hasBody() {
        return body != null;
    }

    /**
     * 设置配文
     */
    public void setBody(String body) {
        setTextOrHide(body, this.body);
    }

    /**
     * 获取广告主
     *
     * @return
     */
    public TextView getAdvertiser() {
        return advertiser;
    }

    /**
     * 设置广告主
     */
    public void setAdvertiser(String advertiser) {
        setTextOrHide(advertiser, this.advertiser);
    }

    /**
     * 获取行动指示布局
     */
    public TextView getCallToAction() {
        return callToAction;
    }

    /**
     * 是否有行动指示
     *
     * @return
     */
    public boolean hasCallToAction() {
        return callToAction != null;
    }

    /**
     * 设置行动指示
     *
     * @param callToAction 例如“安装”、“打开”、“启动”
     */
    public void setCallToAction(String callToAction) {
        setTextOrHide(callToAction, this.callToAction);
    }

    /**
     * 获取图标容器
     */
    public ViewGroup getIconLayout() {
        return iconLayout;
    }

    /**
     * 是否含图标
     */
    public boolean hasIconLayout() {
        return iconLayout != null;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        // The view is moved into the container even if it already sits in another parent; passing
        // null hides the container and stores null in iconView.
        setViewInGroup(iconView, this.iconLayout);
        this.iconView = iconView;
    }

    /**
     * 设置图标图片url
     *
     * @param iconImageUrl
     */
    public void setIcon(String iconImageUrl) {
        // Builds a new ImageView inside the icon container and loads the URL into it, using the
        // scale type resolved by inflate from the presenter or the builder.
        setImageInGroup(iconImageUrl, this.iconLayout, this.iconScaleType);
    }

    /**
     * 设置图标图片
     *
     * @param iconImage
     */
    public void setIcon(Drawable iconImage) {
        setDrawableInGroup(iconImage, this.iconLayout, this.iconScaleType);
    }

    /**
     * 设置图标图片
     *
     * @param iconImage
     */
    public void setIcon(Bitmap iconImage) {
        setBitmapInGroup(iconImage, this.iconLayout, this.iconScaleType);
    }


    /**
     * 获取媒体容器
     *
     * @return the container which wraps media view
     */
    public ViewGroup getMediaViewLayout() {
        return mediaViewLayout;
    }

    /**
     * 是否有媒体容器
     */
    public boolean hasMediaViewLayout() {
        return mediaViewLayout != null;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        setViewInGroup(mediaView, this.mediaViewLayout);
        this.mediaView = mediaView;
    }

    /**
     * 设置媒体图片url
     *
     * @param mediaImageUrl
     */
    public void setMedia(String mediaImageUrl) {
        setImageInGroup(mediaImageUrl, this.mediaViewLayout, this.mediaImageScaleType);
    }

    /**
     * 设置媒体图片
     *
     * @param mediaImage
     */
    public void setMedia(Drawable mediaImage) {
        setDrawableInGroup(mediaImage, this.mediaViewLayout, this.mediaImageScaleType);
    }

    /**
     * 设置媒体图片
     *
     * @param mediaImage
     */
    public void setMedia(Bitmap mediaImage) {
        setBitmapInGroup(mediaImage, this.mediaViewLayout, this.mediaImageScaleType);
    }

    /**
     * 使用图片组合模式展示
     *
     * @param mediaImageList
     */
    public void setMediaGroupImageList(List<String> mediaImageList) {
        // Without a media container nothing happens; otherwise up to three images are placed side
        // by side and that row becomes the media view. An empty list still installs an empty row
        // and makes the container visible.
        if (hasMediaViewLayout()) {
            Context context = rootLayout.getContext();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Each child gets weight 1 against a fixed sum of 3, whatever the number of URLs in
            // the list.
            linearLayout.setWeightSum(3.0f);

            // Stops at three: a list of five URLs yields images for indexes 0, 1 and 2 only.
            for (int i = 0; i < mediaImageList.size() && i < 3; i++) {
                // Each ImageView is created and starts loading before it has a parent, so
                // loadImage finds no container size and loads without a target size.
                linearLayout.addView(generateImageView(context, mediaImageList.get(i)),
                        createMediaParams(context, i));
            }
            setMediaView(linearLayout);
        }
    }

    /**
     * Public and static, so it needs no layout instance; the image always uses FIT_CENTER, not the
     * configured media scale type.
     */
    public static ImageView generateImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadImage(url, imageView);
        return imageView;
    }

    /**
     * Gives a 4dp margin on each side that borders another image: index 0 only on its right, index
     * 1 on both sides, index 2 only on its left. Neighbours therefore sit 8dp apart and the row's
     * outer edges get no margin; indexes above 2 get none at all.
     */
    private LinearLayout.LayoutParams createMediaParams(Context context, int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        if (index == 0) {
            params.rightMargin = ScreenUtil.dp2px(context, 4);
            // Start/end margins exist from API 17; they are set alongside left/right so that in
            // right-to-left layouts the gap follows the image's inner side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginEnd(ScreenUtil.dp2px(context, 4));
            }
        } else if (index == 1) {
            params.leftMargin = ScreenUtil.dp2px(context, 4);
            params.rightMargin = ScreenUtil.dp2px(context, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(ScreenUtil.dp2px(context, 4));
                params.setMarginEnd(ScreenUtil.dp2px(context, 4));
            }
        } else if (index == 2) {
            params.leftMargin = ScreenUtil.dp2px(context, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(ScreenUtil.dp2px(context, 4));
            }
        }
        return params;
    }


    /**
     * 获取AdChoices布局
     *
     * @return
     */
    public ViewGroup getAdChoicesLayout() {
        return adChoicesLayout;
    }

    /**
     * 是否有AdChoices布局
     *
     * @return
     */
    public boolean hasAdChoicesLayout() {
        return adChoicesLayout != null;
    }

    public View getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(View adChoicesView) {
        setViewInGroup(adChoicesView, this.adChoicesLayout);
        this.adChoicesView = adChoicesView;
    }

    /**
     * 设置AdChoices图标图片url
     *
     * @param image1Url
     */
    public void setAdChoices(String image1Url) {
        // Goes through the two-argument overload, so the AdChoices image always uses FIT_CENTER
        // rather than a configurable scale type.
        setImageInGroup(image1Url, this.adChoicesLayout);
    }

    /**
     * 设置AdChoices图标
     *
     * @param image1Drawable
     */
    public void setAdChoices(Drawable image1Drawable) {
        setDrawableInGroup(image1Drawable, this.adChoicesLayout);
    }

    /**
     * 设置AdChoices图标
     *
     * @param image1Bitmap
     */
    public void setAdChoices(Bitmap image1Bitmap) {
        setBitmapInGroup(image1Bitmap, this.adChoicesLayout);
    }

    /**
     * 设置AdChoices文字
     *
     * @param adChoicesText
     */
    public void setAdChoicesText(String adChoicesText) {
        // Replaces any image or view in the container with a plain TextView; null or empty text
        // only hides the container and leaves its old children in place.
        if (adChoicesLayout != null) {
            if (!TextUtils.isEmpty(adChoicesText)) {

                TextView adChoiceTextView = new TextView(adChoicesLayout.getContext());
                adChoiceTextView.setText(adChoicesText);

                adChoicesLayout.removeAllViews();
                adChoicesLayout.addView(adChoiceTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adChoicesLayout.setVisibility(View.VISIBLE);
            } else {
                adChoicesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取评分控件
     *
     * @return
     */
    public RatingBar getRatingBar() {
        return ratingBar;
    }

    /**
     * 获取评分文本控件
     */
    public TextView getRatingTextView() {
        return ratingTextView;
    }

    /**
     * 获取评分布局
     *
     * @return
     */
    public View getRatingView() {
        // Prefers the bar when both exist and returns null when neither does.
        if (ratingBar != null) {
            return ratingBar;
        }
        if (ratingTextView != null) {
            return ratingTextView;
        }
        return null;
    }

    /**
     * 设置评分
     *
     * @param rating
     */
    public void setRating(Double rating) {
        // A null rating counts as 0, which hides both rating views.
        setRating(rating == null ? 0.0 : rating);
    }

    /**
     * 设置评分
     *
     * @param rating
     */
    public void setRating(double rating) {
        // Clamps values above 5, e.g. 7.2 becomes 5.0 for both the text and the bar. NaN fails
        // both this comparison and the ones below, so like zero or a negative value it yields
        // empty text and a hidden bar.
        if (rating > 5.0d) {
            rating = 5;
        }

        // The format pattern comes from StringDecoder, and a new DecimalFormat is created on each
        // call.
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(""));
        // Non-positive values map to an empty string so that setTextOrHide hides the text view.
        String sRating = rating > 0.0d ? decimalFormat.format(rating) : "";
        setTextOrHide(sRating, ratingTextView);
        if (ratingBar != null) {
            if (rating > 0) {
                ratingBar.setRating((float) rating);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置评分
     *
     * @param sRating
     */
    public void setRating(String sRating) {
        // The text view shows the string exactly as given while the bar gets it parsed; a string
        // that is not a number makes Float.valueOf throw NumberFormatException after the text has
        // already been set.
        setTextOrHide(sRating, ratingTextView);
        if (ratingBar != null) {
            // Null or empty text hides the bar without any parsing.
            if (!TextUtils.isEmpty(sRating)) {
                float rating = Float.valueOf(sRating);
                // A parsed value of 0 or less hides the bar; values above 5 are passed to the bar
                // unchanged.
                if (rating > 0.0f) {
                    ratingBar.setRating(rating);
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取价格
     *
     * @return
     */
    public TextView getPrice() {
        return price;
    }

    /**
     * 设置价格
     *
     * @param price
     */
    public void setPrice(String price) {
        // A price whose trimmed text equals the decoded string becomes empty text, which hides the
        // price view; null skips the comparison and is also hidden by setTextOrHide.
        if (price != null && price.trim().equals(StringDecoder.decode(""))) {
            price = "";
        }

        setTextOrHide(price, this.price);
    }

    /**
     * 设置价格
     *
     * @param price
     */
    public void setPrice(double price) {
        // NaN, infinities and 0 all become the string "0" and go through the same comparison as
        // any other string. Other values use Double's text form, e.g. 1.5 gives "1.5" and 1e8
        // gives "1.0E8".
        if (Double.isNaN(price) || Double.isInfinite(price) || price == 0) {
            setPrice(String.valueOf(0));
        } else {
            setPrice(String.valueOf(price));
        }
    }

    /**
     * 获取应用商店
     *
     * @return
     */
    public TextView getStore() {
        return store;
    }

    /**
     * 设置应用商店
     *
     * @param store
     */
    public void setStore(String store) {
        setTextOrHide(store, this.store);
    }

    /**
     * 获取声明式的可交互区域信息
     * @return
     */
    public InteractiveArea getInteractiveArea() {
        return interactiveArea;
    }

    /**
     * 设置声明式的可交互区域信息
     *@param interactiveArea
     */
    public NativeAdLayout setInteractiveArea(InteractiveArea interactiveArea) {
        // Returns this for chaining; the new area affects later calls of getInteractiveViewList
        // and copy.
        this.interactiveArea = interactiveArea;
        return this;
    }

    /**
     * Shared by all text slots. A null slot does nothing, and null or empty text hides the view
     * but leaves its previous text set. Any other text is set and shown.
     */
    private void setTextOrHide(String s, TextView textView) {
        if (textView != null) {
            if (!TextUtils.isEmpty(s)) {
                textView.setText(s);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overloads without a scale type fall back to FIT_CENTER; only the AdChoices setters use them.
     */
    private void setImageInGroup(String sImageUrl, ViewGroup iconGroup) {
        setImageInGroup(sImageUrl, iconGroup, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Each call drops every child of the container, including a view placed by setIconView or
     * setMediaView, and adds a fresh ImageView that fills it.
     */
    private void setImageInGroup(String sImageUrl, ViewGroup iconGroup, ImageView.ScaleType scaleType) {
        if (iconGroup != null) {
            if (!TextUtils.isEmpty(sImageUrl)) {
                ImageView image1ImageView = new ImageView(iconGroup.getContext());
                image1ImageView.setScaleType(scaleType);

                iconGroup.removeAllViews();
                iconGroup.addView(image1ImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iconGroup.setVisibility(View.VISIBLE);

                // Loading starts only after addView so that loadImage can read the container's
                // size, or its layout params, as the target size.
                loadImage(sImageUrl, image1ImageView);
            } else {
                iconGroup.setVisibility(View.GONE);
            }
        }
    }

    private void setDrawableInGroup(Drawable image1Drawable, ViewGroup iconGroup) {
        setDrawableInGroup(image1Drawable, iconGroup, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Same replace-and-show steps as the URL form, but the Drawable is set directly with no
     * loading step; a null Drawable hides the container.
     */
    private void setDrawableInGroup(Drawable image1Drawable, ViewGroup iconGroup, ImageView.ScaleType scaleType) {
        if (iconGroup != null) {
            if (image1Drawable != null) {
                ImageView image1ImageView = new ImageView(iconGroup.getContext());
                image1ImageView.setImageDrawable(image1Drawable);
                image1ImageView.setScaleType(scaleType);

                iconGroup.removeAllViews();
                iconGroup.addView(image1ImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iconGroup.setVisibility(View.VISIBLE);

            } else {
                iconGroup.setVisibility(View.GONE);
            }
        }
    }

    private void setBitmapInGroup(Bitmap iconBitmap, ViewGroup iconGroup) {
        setBitmapInGroup(iconBitmap, iconGroup, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Bitmap counterpart of setDrawableInGroup, with the same null and replacement rules.
     */
    private void setBitmapInGroup(Bitmap iconBitmap, ViewGroup iconGroup, ImageView.ScaleType scaleType) {
        if (iconGroup != null) {
            if (iconBitmap != null) {
                ImageView image1ImageView = new ImageView(iconGroup.getContext());
                image1ImageView.setImageBitmap(iconBitmap);
                image1ImageView.setScaleType(scaleType);
                iconGroup.removeAllViews();
                iconGroup.addView(image1ImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iconGroup.setVisibility(View.VISIBLE);

            } else {
                iconGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A View can have only one parent and addView throws IllegalStateException otherwise, so the
     * view is first detached from wherever it is. Because detaching runs before removeAllViews, a
     * view already inside this group ends up re-added as its only child.
     */
    private void setViewInGroup(View view, ViewGroup group) {
        if (group != null) {
            if (view != null) {
                ViewUtil.removeFromParent(view);
                group.removeAllViews();
                group.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取广告注册信息
     *
     * @deprecated 已经不使用了，将根据声明关系选择 注册View
     * @see #getInteractiveViewList() 根据声明关系选择 注册View
     */
    @Deprecated
    public View getRegisterView() {
        // Returns the whole root regardless of the interactive area.
        return rootLayout;
    }

    /**
     * 根据声明关系选择 注册View
     *
     * @return 注册View列表
     */
    public List<View> getInteractiveViewList() {
        // Builds a new list on each call, in a fixed order: call to action, title, media, body,
        // subtitle, icon, advertiser, rating bar, rating text, price, store, AdChoices, root,
        // custom views. A slot is added only when the area declares it and the layout has it. For
        // example, an area declaring only title and call to action, on a layout without a
        // call-to-action view, gives a one-element list holding the title.
        ArrayList<View> viewList = new ArrayList<View>();
        if (interactiveArea.hasCallToAction()) {
            addIfNotNull(callToAction, viewList);
        }
        if (interactiveArea.hasTitle()) {
            addIfNotNull(title, viewList);
        }
        if (interactiveArea.hasMediaViewLayout()) {
            addIfNotNull(mediaViewLayout, viewList);
        }
        if (interactiveArea.hasBody()) {
            addIfNotNull(body, viewList);
        }
        if (interactiveArea.hasSubTitle()) {
            addIfNotNull(subTitle, viewList);
        }
        if (interactiveArea.hasIconLayout()) {
            addIfNotNull(iconLayout, viewList);
        }
        if (interactiveArea.hasAdvertiser()) {
            addIfNotNull(advertiser, viewList);
        }
        if (interactiveArea.hasRatingBar()) {
            addIfNotNull(ratingBar, viewList);
        }
        if (interactiveArea.hasRatingTextView()) {
            addIfNotNull(ratingTextView, viewList);
        }
        if (interactiveArea.hasPrice()) {
            addIfNotNull(price, viewList);
        }
        if (interactiveArea.hasStore()) {
            addIfNotNull(store, viewList);
        }
        if (interactiveArea.hasAdChoicesLayout()) {
            addIfNotNull(adChoicesLayout, viewList);

        }
        if (interactiveArea.hasRootLayout()) {
            addIfNotNull(rootLayout, viewList);
        }
        // Custom views are appended as a whole group, and only when the list resolved by inflate
        // is non-null.
        if (interactiveArea.hasCustomView()) {
            if (customViews != null) {
                viewList.addAll(customViews);
            }
        }
        return viewList;
    }

    private void addIfNotNull(View view, List<View> viewList) {
        if (view != null) {
            viewList.add(view);
        }
    }

    /**
     * 获取所有布局包含的view
     *
     * @deprecated 已经不再使用
     * @see #getInteractiveViewList() 根据声明式注册
     */
    @Deprecated
    public ArrayList<View> getAllViewList() {
        // Collects every non-null slot in the same order as getInteractiveViewList, ignoring the
        // interactive area.
        ArrayList<View> viewList = new ArrayList<View>();
        if (callToAction != null) {
            viewList.add(callToAction);
        }
        if (title != null) {
            viewList.add(title);
        }
        if (mediaViewLayout != null) {
            viewList.add(mediaViewLayout);
        }
        if (body != null) {
            viewList.add(body);
        }
        if (subTitle != null) {
            viewList.add(subTitle);
        }
        if (this.iconLayout != null) {
            viewList.add(this.iconLayout);
        }
        if (advertiser != null) {
            viewList.add(advertiser);
        }
        if (ratingBar != null) {
            viewList.add(ratingBar);
        }
        if (ratingTextView != null) {
            viewList.add(ratingTextView);
        }
        if (price != null) {
            viewList.add(price);
        }
        if (store != null) {
            viewList.add(store);
        }

        if (adChoicesLayout != null) {
            viewList.add(adChoicesLayout);
        }
        if (rootLayout != null) {
            viewList.add(rootLayout);
        }
        if (customViews != null) {
            viewList.addAll(customViews);
        }
        return viewList;
    }

    /**
     * 获取非媒体控件的所有控件
     *
     * @deprecated 已经不再使用
     * @see #getInteractiveViewList() 根据声明式注册
     */
    @Deprecated
    public ArrayList<View> getNonMediaViewList() {
        ArrayList<View> viewList = getAllViewList();
        // Removes the first match only; with no media container, remove(null) finds nothing
        // because no null was ever added.
        viewList.remove(mediaViewLayout);
        return viewList;
    }

    /**
     * 已经不再使用
     * @see #getInteractiveViewList()
     * @deprecated
     */
    @Deprecated
    public ArrayList<View> getRegisterViewList() {
        // Returns the same list as getAllViewList.
        return getAllViewList();
    }

    /**
     * 获取用户提供布局文件ID
     *
     * @return
     */
    public int getLayoutId() {
        // These id getters report the builder's values, which inflate ignores when a presenter
        // supplies the views.
        return builder.layoutId;
    }

    /**
     * 获取标题ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getTitleId() {
        return builder.titleId;
    }

    /**
     * 获取副标题ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getSubTitleId() {
        return builder.subTitleId;
    }

    /**
     * 获取描述ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getBodyId() {
        return builder.bodyId;
    }

    /**
     * 获取广告主ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getAdvertiserId() {
        return builder.advertiserId;
    }

    /**
     * 获取行动指示布局ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getCallToActionId() {
        return builder.callToActionId;
    }

    /**
     * 获取图标容器ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getIconLayoutId() {
        return builder.iconLayoutId;
    }

    /**
     * 获取图标缩放策略
     *
     * @return
     */
    public ImageView.ScaleType getIconScaleType() {
        // Returns the builder's scale type, which can differ from the one inflate took from a
        // presenter and that setIcon actually uses.
        return builder.iconScaleType;
    }

    /**
     * 获取媒体容器ID 用于构建LayoutInflater
     *
     * @return the container which wraps media view
     */
    public int getMediaViewLayoutId() {
        return builder.mediaViewLayoutId;
    }

    /**
     * 获取媒体图片缩放策略
     *
     * @return
     */
    public ImageView.ScaleType getMediaImageScaleType() {
        return builder.mediaImageScaleType;
    }

    /**
     * 获取AdChoices布局ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getAdChoicesLayoutId() {
        return builder.adChoicesLayoutId;
    }

    /**
     * 获取评分文本控件ID
     *
     * @return
     */
    public int getRatingTextViewId() {
        return builder.ratingTextViewId;
    }

    /**
     * 获取评分控件ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getRatingBarId() {
        return builder.ratingBarId;
    }

    /**
     * 获取价格ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getPriceId() {
        return builder.priceId;
    }

    /**
     * 获取应用商店ID 用于构建LayoutInflater
     *
     * @return
     */
    public int getStoreId() {
        return builder.storeId;
    }

    /**
     * Makes a new, uninflated layout from the same builder settings, so the copy must be inflated
     * on its own. A root ViewGroup, presenter instance or custom View array set on this builder is
     * shared, not duplicated, so inflating both layouts binds them to the same views. A presenter
     * class, by contrast, yields a new instance on each inflate.
     */
    public NativeAdLayout copy() {

        // The three setLayout overloads run in turn, for the ViewGroup, the presenter instance and
        // the class; the class overload skips null and checks the constructor again. inflatedView
        // is not carried over.
        return new Builder().setLayoutId(getLayoutId()).setLayout(builder.rootLayout)
                .setLayout(builder.layoutView)
                .setLayout(builder.layoutClass)
                .setTitleId(getTitleId()).setSubTitleId(getSubTitleId())
                .setBodyId(getBodyId()).setAdvertiserId(getAdvertiserId())
                .setCallToActionId(getCallToActionId()).setIconLayoutId(getIconLayoutId())
                .setIconScaleType(getIconScaleType())
                .setMediaViewLayoutId(getMediaViewLayoutId()).setMediaImageScaleType(getMediaImageScaleType())
                .setAdChoicesLayoutId(getAdChoicesLayoutId())
                .setRatingBarId(getRatingBarId()).setRatingTextViewId(getRatingTextViewId())
                .setPriceId(getPriceId())
                .setStoreId(getStoreId())
                .setCustomViewId(builder.customViewIds)
                .setCustomView(builder.customViews)
                .setInteractiveArea(getInteractiveArea())
                .build();


    }

    /**
     * @return 构建器
     */
    public static Builder Builder() {
        // A static factory is needed because the Builder constructor is private; the method's name
        // matches the nested class.
        return new Builder();
    }

    /**
     * 大尺寸通用布局
     *
     * @deprecated 此方法已被丢弃，请使用带说明{@link #getLargeLayout1},{@link #getLargeLayout2},{@link #getLargeLayout3},{@link #getLargeLayout4}的方法
     */
    @Deprecated
    public static NativeAdLayout getLargeLayout() {
        // Returns the same layout as getLargeLayout1.
        return getLargeLayout1();
    }

    /**
     * 大尺寸布局 样式1
     */
    public static NativeAdLayout getLargeLayout1() {
        return buildLargeLayout(NativeAdLargeView1.class);
    }

    /**
     * 大尺寸布局 样式2
     */
    public static NativeAdLayout getLargeLayout2() {
        return buildLargeLayout(NativeAdLargeView2.class);
    }

    /**
     * 大尺寸布局 样式3
     */
    public static NativeAdLayout getLargeLayout3() {
        return buildLargeLayout(NativeAdLargeView3.class);
    }

    /**
     * 大尺寸布局 样式4
     */
    public static NativeAdLayout getLargeLayout4() {
        return buildLargeLayout(NativeAdLargeView4.class);
    }

    /**
     * Each banner variant differs only in the presenter class it passes in.
     */
    public static NativeAdLayout getBannerStyleLayout50() {
        return buildBannerLayout(NativeAdBannerView50.class);
    }

    public static NativeAdLayout getBannerStyleLayout60() {
        return buildBannerLayout(NativeAdBannerView60.class);
    }

    public static NativeAdLayout getBannerStyleLayout90() {
        return buildBannerLayout(NativeAdBannerView90.class);
    }

    public static NativeAdLayout getBannerStyleLayout100() {
        return buildBannerLayout(NativeAdBannerView100.class);
    }

    public static NativeAdLayout getBannerStyleLayout250() {
        return buildBannerLayout(NativeAdBannerView250.class);
    }

    /**
     * Combines the presenter class with the shared default ids and the area from
     * InteractiveArea.All(); the banner and full-screen helpers take the same steps.
     */
    private static NativeAdLayout buildLargeLayout(Class<? extends INativeAdLayoutView> presenterClass) {
        return Builder().setLayout(presenterClass)
                .applyDefaultIds()
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }

    private static NativeAdLayout buildBannerLayout(Class<? extends INativeAdLayoutView> presenterClass) {
        return Builder().setLayout(presenterClass)
                .applyDefaultIds()
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }

    /**
     * 中尺寸布局
     */
    public static NativeAdLayout getMediumLayout() {

        // Written out inline, but it takes the same steps as buildLargeLayout, with
        // NativeAdMediumView as the presenter.
        return Builder().setLayout(NativeAdMediumView.class)
                .applyDefaultIds()
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }

    /**
     * 小尺寸布局
     */
    public static NativeAdLayout getSmallLayout() {
        return Builder().setLayout(NativeAdSmallView.class)
                .applyDefaultIds()
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }

    /**
     * 全屏布局 样式1
     */
    public static NativeAdLayout getFullLayout1() {
        return buildFullLayout(NativeAdFullView1.class);
    }

    /**
     * 全屏布局 样式2
     */
    public static NativeAdLayout getFullLayout2() {
        return buildFullLayout(NativeAdFullView2.class);
    }

    /**
     * 全屏布局 样式3
     */
    public static NativeAdLayout getFullLayout3() {
        return buildFullLayout(NativeAdFullView3.class);
    }

    /**
     * 全屏布局 样式4
     */
    public static NativeAdLayout getFullLayout4() {
        return buildFullLayout(NativeAdFullView4.class);
    }

    /**
     * 全屏布局 样式5
     */
    public static NativeAdLayout getFullLayout5() {
        // Unlike the other presets, this one inflates a layout resource and finds slots by the
        // default ids. Its area is built from AllBuilder with custom views added.
        return Builder().setLayoutIdWithDefaultViewId(R.layout.welsalin_ads_nativead_full_5)
                .setInteractiveArea(InteractiveArea.AllBuilder().addCustomView().build())
                .build();
    }


    private static NativeAdLayout buildFullLayout(Class<? extends INativeAdLayoutView> presenterClass) {
        return Builder().setLayout(presenterClass)
                .applyDefaultIds()
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }


    /**
     * Collects the root source, view ids and scale types. Every id left unset stays 0, which
     * inflate treats as no view; both scale types default to FIT_CENTER.
     */
    public static class Builder {
        private int layoutId;// layoutId
        private ViewGroup rootLayout; // layout
        private int titleId; // 广告主题ID
        private int subTitleId; // 广告副标题ID
        private int bodyId; // 广告描述ID
        private int advertiserId; // 广告主ID
        private int callToActionId; // 行动号召ID
        private int iconLayoutId; // 广告ICON容器
        private ImageView.ScaleType iconScaleType = ImageView.ScaleType.FIT_CENTER; // iconImage缩放策略
        private int mediaViewLayoutId; // 媒体容器ID
        private ImageView.ScaleType mediaImageScaleType = ImageView.ScaleType.FIT_CENTER; // mediaImage缩放策略
        private int adChoicesLayoutId; // AdChoices容器
        private int ratingBarId; // 星级控件ID
        private int ratingTextViewId; // 星级文本ID
        private int priceId; // 价格
        private int storeId; // 应用商店
        private int[] customViewIds; // 自定义ViewID
        private View[] customViews;
        /**
         * A ready presenter instance; getRootLayout and getCustomView ask it before falling back
         * to anything else.
         */
        private INativeAdLayoutView layoutView;

        /**
         * A presenter type instantiated on each getRootLayout call through its public Context
         * constructor; the new instance is stored in inflatedView.
         */
        private Class<? extends INativeAdLayoutView> layoutClass;
        private INativeAdLayoutView inflatedView;


        /**
         * Default used when setInteractiveArea is never called.
         */
        private InteractiveArea interactiveArea = InteractiveArea.All();

        /**
         * Sources are tried in a fixed order: an explicit ViewGroup, then a presenter instance,
         * then a presenter class, then inflating layoutId. So when both a ViewGroup and a class
         * are set, the class is never instantiated.
         */
        public ViewGroup getRootLayout(Context context) {
            if (rootLayout != null) {
                return rootLayout;
            }

            if (layoutView != null) {
                return layoutView.getRootLayout();
            }

            if (layoutClass != null) {
                ViewGroup viewGroup = null;
                try {
                    // Each call builds a new presenter and overwrites inflatedView, the field
                    // inflate reads next. On a failure the stack trace is printed and inflatedView
                    // keeps its earlier value, if any.
                    inflatedView = layoutClass.getConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Returns null when no presenter is available at this point.
                if (inflatedView != null) {
                    viewGroup = inflatedView.getRootLayout();
                }
                return viewGroup;
            }

            // Inflated with a null parent, so the root's own XML layout params are not attached to
            // it.
            return (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        }

        /**
         * Mirrors getRootLayout's precedence: presenter instance, then built presenter, then
         * explicit views as a fixed-size list backed by the array. After those come ids looked up
         * under the given root, skipping missing ones, and null when none of these is set.
         */
        public List<View> getCustomView(ViewGroup rootLayout) {


            if (layoutView != null) {
                return layoutView.getCustomView();
            }

            if (inflatedView != null) {
                return inflatedView.getCustomView();
            }

            if (customViews != null) {
                return Arrays.asList(customViews);
            }
            if (customViewIds != null) {
                List<View> viewList = new ArrayList<View>();
                // With the default ids on a layout holding only customview_1 and customview_3, the
                // list holds those two views in id order.
                for (int customViewId : customViewIds) {
                    View view = rootLayout.findViewById(customViewId);
                    if (view != null) {
                        viewList.add(view);
                    }
                }
                return viewList;
            }

            return null;
        }

        private Builder() {
        }

        /**
         * 设置layoutId
         *
         * @param layoutId
         * @return 构建器
         */
        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * 设置layoutId 并自动设置公用的标识
         *
         * @param layoutId
         * @return 构建器
         */
        public Builder setLayoutIdWithDefaultViewId(int layoutId) {
            // Same as setLayoutId followed by applyDefaultIds.
            this.layoutId = layoutId;
            applyDefaultIds();
            return this;
        }

        /**
         * Each source setter records only its own field and clears none of the others;
         * getRootLayout's order decides which source is actually used.
         */
        public Builder setLayout(ViewGroup layout) {
            this.rootLayout = layout;
            return this;
        }

        /**
         * 设置ViewGroup 并自动设置公用的标识
         *
         * @param layout
         * @return 构建器
         */
        public Builder setLayoutWithDefaultViewId(ViewGroup layout) {
            this.rootLayout = layout;
            applyDefaultIds();
            return this;
        }

        public Builder setLayout(INativeAdLayoutView layout) {
            this.layoutView = layout;
            return this;
        }

        /**
         * getConstructor sees public constructors only, so a class whose Context constructor is
         * not public is refused here with IllegalArgumentException rather than at inflate. A null
         * argument keeps any class set before.
         */
        public Builder setLayout(Class<? extends INativeAdLayoutView> layout) {
            if (layout != null) {
                try {
                    layout.getConstructor(Context.class);
                    this.layoutClass = layout;
                } catch (NoSuchMethodException e) {
                    throw new IllegalArgumentException(StringDecoder.decode(""));
                }
            }
            return this;
        }


        /**
         * Points every slot at the library's shared resource ids and lists nine custom view ids.
         * Id setters called afterwards override single slots, while calling this after them
         * overwrites their values.
         */
        private Builder applyDefaultIds() {

            titleId = R.id.welsalin_ads_native_title_text;
            subTitleId = R.id.welsalin_ads_native_subtitle_text;
            bodyId = R.id.welsalin_ads_native_body_text;
            advertiserId = R.id.welsalin_ads_native_advertiser_text;
            callToActionId = R.id.welsalin_ads_native_calltoaction_text;
            iconLayoutId = R.id.welsalin_ads_native_icon_layout;
            mediaViewLayoutId = R.id.welsalin_ads_native_mediaview_layout;
            adChoicesLayoutId = R.id.welsalin_ads_native_adchoices_layout;
            ratingBarId = R.id.welsalin_ads_native_ratingbar;
            ratingTextViewId = R.id.welsalin_ads_native_rating_text;
            priceId = R.id.welsalin_ads_native_price_text;
            storeId = R.id.welsalin_ads_native_store_text;

            customViewIds = new int[]{R.id.welsalin_ads_native_customview_1,
                    R.id.welsalin_ads_native_customview_2,
                    R.id.welsalin_ads_native_customview_3,
                    R.id.welsalin_ads_native_customview_4,
                    R.id.welsalin_ads_native_customview_5,
                    R.id.welsalin_ads_native_customview_6,
                    R.id.welsalin_ads_native_customview_7,
                    R.id.welsalin_ads_native_customview_8,
                    R.id.welsalin_ads_native_customview_9};
            return this;
        }

        /**
         * 设置标题ID
         *
         * @param titleId
         * @return 构建器
         */
        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * 设置副标题ID
         *
         * @param subTitleId
         * @return 构建器
         */
        public Builder setSubTitleId(int subTitleId) {
            this.subTitleId = subTitleId;
            return this;
        }

        /**
         * 设置描述ID
         *
         * @param bodyId
         * @return 构建器
         */
        public Builder setBodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        /**
         * 设置广告主ID
         *
         * @param advertiserId
         * @return 构建器
         */
        public Builder setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        /**
         * 设置行动指示布局ID
         *
         * @param callToActionId
         * @return 构建器
         */
        public Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        /**
         * 设置图标容器ID 用于构建LayoutInflater
         *
         * @param iconLayoutId
         * @return 构建器
         */
        public Builder setIconLayoutId(int iconLayoutId) {
            this.iconLayoutId = iconLayoutId;
            return this;
        }

        /**
         * 设置图标缩放策略
         *
         * @param iconScaleType
         * @return 构建器
         */
        public Builder setIconScaleType(ImageView.ScaleType iconScaleType) {
            this.iconScaleType = iconScaleType;
            return this;
        }

        /**
         * 设置媒体容器ID 用于构建LayoutInflater
         *
         * @param mediaViewLayoutId
         * @return 构建器
         */
        public Builder setMediaViewLayoutId(int mediaViewLayoutId) {
            this.mediaViewLayoutId = mediaViewLayoutId;
            return this;
        }

        /**
         * 设置媒体缩放策略
         *
         * @param mediaImageScaleType
         * @return 构建器
         */
        public Builder setMediaImageScaleType(ImageView.ScaleType mediaImageScaleType) {
            this.mediaImageScaleType = mediaImageScaleType;
            return this;
        }

        /**
         * 设置AdChoices布局ID 用于构建LayoutInflater
         *
         * @param adChoicesLayoutId
         * @return 构建器
         */
        public Builder setAdChoicesLayoutId(int adChoicesLayoutId) {
            this.adChoicesLayoutId = adChoicesLayoutId;
            return this;
        }

        /**
         * 设置评分控件ID 用于构建LayoutInflater
         *
         * @param ratingBarId
         * @return 构建器
         */
        public Builder setRatingBarId(int ratingBarId) {
            this.ratingBarId = ratingBarId;
            return this;
        }

        /**
         * 设置评分文本控件ID 用于构建LayoutInflater
         *
         * @param ratingTextViewId
         * @return 构建器
         */
        public Builder setRatingTextViewId(int ratingTextViewId) {
            this.ratingTextViewId = ratingTextViewId;
            return this;
        }

        /**
         * 设置价格ID 用于构建LayoutInflater
         *
         * @param priceId
         * @return 构建器
         */
        public Builder setPriceId(int priceId) {
            this.priceId = priceId;
            return this;
        }

        /**
         * 设置应用商店ID 用于构建LayoutInflater
         *
         * @param storeId
         * @return 构建器
         */
        public Builder setStoreId(int storeId) {
            this.storeId = storeId;
            return this;
        }


        /**
         * Varargs: calling it with no arguments stores an empty array, which yields an empty
         * custom view list rather than null.
         */
        public Builder setCustomViewId(int... customViewIds) {
            this.customViewIds = customViewIds;
            return this;
        }

        public Builder setCustomView(View... customViews) {
            this.customViews = customViews;

            return this;
        }

        public Builder setInteractiveArea(InteractiveArea interactiveArea) {
            this.interactiveArea = interactiveArea;
            return this;
        }

        /**
         * The builder stays usable after build, and every layout built from it keeps a reference
         * to it, so later changes to the builder show up in those layouts' id getters and next
         * inflate.
         */
        public NativeAdLayout build() {
            return new NativeAdLayout(this);
        }

    }

    /**
     * The target size comes from the parent container: its laid-out size, or its layout params if
     * it has not been laid out yet. For example, a parent at 0x0 with params MATCH_PARENT (-1) by
     * 300 gives -1 and 300, which the fill-in below turns into 300x300. With no parent, or no
     * positive side, the image loads without a size. Any Exception or Error is printed and
     * swallowed.
     */
    public static void loadImage(String url, ImageView imageView) {
        try {
            int width = 0;
            int height = 0;
            ViewParent viewParent = imageView.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                width = viewGroup.getWidth();
                height = viewGroup.getHeight();
                if (width <= 0 || height <= 0) {
                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                    if (layoutParams != null) {
                        width = layoutParams.width;
                        height = layoutParams.height;
                    }
                }
            }
            // 有已知尺寸时按父容器尺寸加载，缺失的一边取另一边的值
            if (width > 0 || height > 0) {
                width = width > 0 ? width : height;
                height = height > 0 ? height : width;
                // Both sides are positive by now, e.g. a width of 400 and a height of 0 become a
                // 400x400 target.
                NativeImageLoader.getInstance().displayImage(url, imageView, new ImageSize(width, height));
            } else {
                NativeImageLoader.getInstance().displayImage(url, imageView);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
