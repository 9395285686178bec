/*
 * Serves a native ad whose content comes straight from JSON in the line item's server extras, with
 * no ad network request. The constructor parses that JSON into the nested NativeData, and loadAd
 * and isReady only check whether parsing produced data. getAdView fills the layout from that data
 * and lets an InteractionChecker watch for an impression and for clicks. On an impression it
 * reports the ad shown and sends the impression tracking URL after macro substitution. On a click
 * it opens the macro-substituted click URL with UrlOpener and reports the click.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.interaction.InteractionChecker;
import com.welsalin.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomNative;
import com.welsalin.ads.core.internal.creative.UrlDispatcher;
import com.welsalin.ads.core.internal.creative.web.UrlOpener;
import com.welsalin.ads.core.internal.creative.web.UrlResult;
import com.welsalin.ads.mediation.helper.CreativeHelper;

import org.json.JSONObject;

public class CreativeNative extends CustomNative {

    private Context mContext;

    /**
     * Null when the server extras carry no native JSON, in which case loading fails and isReady is
     * false.
     */
    private NativeData mData;

    public CreativeNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        JSONObject dataJson = CreativeHelper.getNativeJson(lineItem.getServerExtras());
        if (dataJson != null) {
            mData = NativeData.fromJson(dataJson);
        }
    }

    @Override
    protected void loadAd() {
        // The outcome was already fixed by parsing in the constructor, so it is reported
        // synchronously.
        if (mData != null) {
            getAdListener().onAdLoaded();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                    .appendError(StringDecoder.decode("")));
        }
    }

    @Override
    public boolean isReady() {
        return mData != null;
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        // Requires mData to be non-null, which callers ensure by checking isReady.
        adLayout.setTitle(mData.getTitle());
        adLayout.setBody(mData.getDesc());
        adLayout.setCallToAction(mData.getCallToAction());
        adLayout.setIcon(mData.getIconUrl());
        adLayout.setMedia(mData.getImageUrl());
        // The rating is parsed from text by getRating.
        adLayout.setRating(mData.getRating());
        adLayout.setAdvertiser(mData.getAdvertiser());
        InteractionChecker interactionChecker = new InteractionChecker(adLayout.getRootLayout().getContext());
        // The impression is detected locally by the checker watching the root layout rather than
        // reported by an ad SDK.
        interactionChecker.checkImpression(adLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                // The ad is reported shown before the impression tracking URL is sent.
                getAdListener().onAdShown();
                String impUrl = mData.getImpTrackUrl();
                LogUtil.d(TAG, StringDecoder.decode("") + impUrl);
                // Macros are replaced before the URL is dispatched, and the logs before and after
                // show the raw and the substituted URL.
                impUrl = CreativeHelper.replaceMacro(mContext, impUrl);
                LogUtil.d(TAG, StringDecoder.decode("") + impUrl);
                UrlDispatcher.dispatchUrl(mContext, impUrl);
            }
        });
        // The same click handling is attached to every interactive view from the layout.
        interactionChecker.checkClick(adLayout.getInteractiveViewList(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String clickUrl = mData.getClickTrackUrl();
                LogUtil.d(TAG, StringDecoder.decode("") + clickUrl);
                clickUrl = CreativeHelper.replaceMacro(mContext, clickUrl);
                LogUtil.d(TAG, StringDecoder.decode("") + clickUrl);
                UrlOpener.Builder builder = new UrlOpener.Builder();
                // The default types decide which kinds of URL the opener will try to handle.
                builder.setTypes(UrlOpener.defaultTypes);
                builder.setHandler(new UrlOpener.UrlHandlingListener() {
                    @Override
                    public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult urlResult) {
                        LogUtil.d(TAG, StringDecoder.decode(""));
                    }

                    @Override
                    public void urlHandlingFailed(@NonNull String url, @NonNull UrlResult urlResult) {

                    }
                });
                builder.build().open(mContext, clickUrl);
                // The click is reported right after open is called and is not tied to the
                // handler's success or failure callbacks.
                getAdListener().onAdClicked();
            }
        });
        // The filled root layout itself is the ad view.
        return adLayout.getRootLayout();
    }

    @Override
    protected void destroy() {
    }

    /**
     * Read-only holder for the creative's fields, filled only by fromJson using keys produced by
     * StringDecoder when the class is initialised.
     */
    private static class NativeData {
        private static final String KEY_TITLE = StringDecoder.decode("");
        private static final String KEY_DESC = StringDecoder.decode("");
        private static final String KEY_CTA = StringDecoder.decode("");
        private static final String KEY_IMAGE = StringDecoder.decode("");
        private static final String KEY_ICON = StringDecoder.decode("");
        private static final String KEY_RATING = StringDecoder.decode("");
        private static final String KEY_ADVERTISER = StringDecoder.decode("");
        private static final String KEY_IMP_TRACK = StringDecoder.decode("");
        private static final String KEY_CLICK_TRACK = StringDecoder.decode("");

        private String mTitile;
        private String mDesc;
        private String mCallToAction;
        private String mImageUrl;
        private String mIconUrl;
        private String mRating;
        private String mAdvertiser;
        private String mImpTrackUrl;
        private String mClickTrackUrl;

        private NativeData() {
        }

        /**
         * optString yields an empty string for a missing key, so every getter here returns
         * non-null text.
         */
        public static NativeData fromJson(JSONObject json) {
            NativeData nativeData = new NativeData();
            nativeData.mTitile = json.optString(KEY_TITLE);
            nativeData.mDesc = json.optString(KEY_DESC);
            nativeData.mCallToAction = json.optString(KEY_CTA);
            nativeData.mImageUrl = json.optString(KEY_IMAGE);
            nativeData.mIconUrl = json.optString(KEY_ICON);
            nativeData.mRating = json.optString(KEY_RATING);
            nativeData.mAdvertiser = json.optString(KEY_ADVERTISER);
            nativeData.mImpTrackUrl = json.optString(KEY_IMP_TRACK);
            nativeData.mClickTrackUrl = json.optString(KEY_CLICK_TRACK);
            return nativeData;
        }

        String getTitle() {
            return mTitile;
        }

        String getDesc() {
            return mDesc;
        }

        String getCallToAction() {
            return mCallToAction;
        }

        String getImageUrl() {
            return mImageUrl;
        }

        String getIconUrl() {
            return mIconUrl;
        }

        /**
         * The trimmed text is parsed as a double, so " 4.5 " gives 4.5, while empty text gives 0.
         */
        double getRating() {
            if (!TextUtils.isEmpty(mRating)) {
                return Double.valueOf(mRating.trim());
            }
            return 0;
        }

        String getAdvertiser() {
            return mAdvertiser;
        }

        String getImpTrackUrl() {
            return mImpTrackUrl;
        }

        String getClickTrackUrl() {
            return mClickTrackUrl;
        }
    }
}
