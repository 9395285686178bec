/*
 * Renders a banner from HTML carried in the line item's server extras inside an AdWebView. The
 * constructor reads the HTML and substitutes macros once. loadAd lazily builds a FrameLayout
 * container and the web view, then loads the HTML. When the page finishes, the ad is reported
 * loaded and an impression check is scheduled on the main thread; when that check fires, the
 * impression tracking URL is dispatched and onAdShown is sent.
 */
package com.welsalin.ads.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.interaction.InteractionChecker;
import com.welsalin.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.core.internal.creative.UrlDispatcher;
import com.welsalin.ads.core.internal.creative.web.AdWebView;
import com.welsalin.ads.core.internal.creative.web.UrlOpener;
import com.welsalin.ads.mediation.helper.CreativeHelper;

public class CreativeBanner extends CustomBanner {
    private Context mContext;
    private FrameLayout mContainer;
    /**
     * Macro-substituted HTML; when it is empty, every loadAd call fails with an internal error.
     */
    private String mHtml;
    private AdWebView mWebView;
    private ILineItem mLineItem;

    public CreativeBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mContext = context;
        this.mLineItem = lineItem;

        mHtml = CreativeHelper.getBannerHtml(lineItem.getServerExtras());
        LogUtil.d(TAG, StringDecoder.decode("") + mHtml);
        mHtml = CreativeHelper.replaceMacro(context, mHtml);
        LogUtil.d(TAG, StringDecoder.decode("") + mHtml);
    }

    /**
     * Reads the impression tracking URL from the server extras and applies the same macro
     * substitution as the HTML. It dispatches the URL only if the result is non-empty, and runs
     * each time the impression checker reports an impression.
     */
    private void trackImp(ILineItem lineItem) {
        String impTrack = CreativeHelper.getBannerImpTrack(lineItem.getServerExtras());
        LogUtil.d(TAG, StringDecoder.decode("") + impTrack);
        String replacedImpTrack = CreativeHelper.replaceMacro(mContext, impTrack);
        LogUtil.d(TAG, StringDecoder.decode("") + replacedImpTrack);

        if (!TextUtils.isEmpty(replacedImpTrack)) {
            UrlDispatcher.dispatchUrl(mContext, replacedImpTrack);
        }
    }

    @Override
    protected void loadAd() {
        if (!TextUtils.isEmpty(mHtml)) {
            // The container and web view are created once and reused, so a repeated loadAd only
            // reloads the HTML into the existing view.
            if (mContainer == null) {
                mContainer = new FrameLayout(mContext);
            }
            if (mWebView == null) {
                mWebView = new AdWebView(mContext);
                mWebView.setAdLoadListener(new UrlOpener.LoadListener() {
                    @Override
                    public void onFinishLoad() {
                        getAdListener().onAdLoaded();

                        // The impression check is posted to the main looper, so it runs on the
                        // main thread whichever thread delivered onFinishLoad.
                        Handler mainThread = new Handler(Looper.getMainLooper());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                new InteractionChecker(mContext).checkImpression(mContainer, new SimpleImpressionListener() {
                                    @Override
                                    public void onImpression() {
                                        trackImp(mLineItem);
                                        getAdListener().onAdShown();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailLoad(int errorCode, String description) {
                        getAdListener().onAdFailedToLoad(CreativeHelper.getAdError(errorCode, description));
                    }
                });
                mWebView.setAdClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAdListener().onAdClicked();
                    }
                });

                // The web view is sized from the base class getWidth and getHeight and centered in
                // the container.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(), getHeight());
                params.gravity = Gravity.CENTER;
                mContainer.addView(mWebView, params);
            }
            mWebView.loadHtml(mHtml);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    public View getAdView() {
        return mContainer;
    }

    @Override
    protected void destroy() {
        // Removes the web view from the container.
        mContainer.removeAllViews();
    }
}
