/*
 * Loads one SDK-rendered feed ad through KsAdSDK and adapts it to BaseNative. loadAd only stores
 * the first ad returned. getAdView does the view work: it attaches the interaction listener, sets
 * the video play config, asks the SDK for the feed view and centres it in a FrameLayout at the
 * configured express size. getNativeData reads text back out of that feed view, so it has content
 * only after getAdView has run.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;
import com.welsalin.ads.mediation.helper.KuaiShouNativeHelper;

import java.util.List;

public class KuaiShouExpressNative extends BaseNative {

    /**
     * The passed context is kept as given and used to build the feed view, the wrapper frame and
     * the size conversions.
     */
    private Context context;
    private KsFeedAd feedAd;
    private View feedView;
    private String posId;

    public KuaiShouExpressNative(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.context = context;
        // The position id stays a string until loadAd parses it.
        posId = KuaiShouHelper.getPosId(lineItem.getServerExtras());
        KuaiShouHelper.init(context, KuaiShouHelper.getAppId(lineItem.getServerExtras()));
    }

    @Override
    public void loadAd() {
        // Long.parseLong throws NumberFormatException if the position id is not numeric.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String description) {
                LogUtil.e(TAG, "onError, code: "+code+", description: " + description);
                getAdListener().onAdFailedToLoad(KuaiShouHelper.getAdError(code, description));
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty list is reported as an internal error.
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onFeedAdLoad but List<KsFeedAd> is null or empty"));
                } else {
                    // Only the first feed ad is kept, and the eCPM is just logged.
                    feedAd = list.get(0);
                    LogUtil.d(TAG,"eCPM: "+feedAd.getECPM());
                    getAdListener().onAdLoaded();
                }
            }
        });
    }

    @Override
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // Before a successful load feedAd is null and getAdView returns null.
        if (feedAd != null) {
            // The listener and the play config are set on every getAdView call, before the view is
            // requested from the SDK.
            feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onDownloadTipsDialogShow() {
                    LogUtil.d(TAG, "onDownloadTipsDialogShow");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    LogUtil.d(TAG, "onDownloadTipsDialogDismiss");
                }

                @Override
                public void onAdShow() {
                    LogUtil.d(TAG, "onAdShow");
                    getAdListener().onAdShown();
                }

                @Override
                public void onAdClicked() {
                    LogUtil.d(TAG, "onAdClicked");
                    getAdListener().onAdClicked();
                }

                @Override
                public void onDislikeClicked() {
                    LogUtil.d(TAG, "onDislikeClicked");
                }
            });
            // The mute flag is inverted for the SDK, so isMuted true gives
            // videoSoundEnable(false).
            boolean autoPlayMuted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig VideoSoundEnable: "+!autoPlayMuted);
            feedAd.setVideoPlayConfig(
                    new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(!autoPlayMuted)
                            .dataFlowAutoStart(false)
                            .build());
            // The view is stored so that getNativeData can read its text views later.
            feedView = feedAd.getFeedView(context);

            AdSize expressSize = getAdConfig().getExpressAdSizeOrDefault();
            LogUtil.d(TAG, "AdConfig ExpressAdSize: "+expressSize);
            // The AdConfig express size is in dp; it is converted with ScreenUtil.dp2px, because
            // FrameLayout.LayoutParams take pixels.
            int width = ScreenUtil.dp2px(context, expressSize.getWidthFloat());
            int height = ScreenUtil.dp2px(context, expressSize.getHeightFloat());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // The feed view is centred inside the wrapper frame at that fixed size.
            params.gravity = Gravity.CENTER;

            FrameLayout frameLayout = new FrameLayout(context);
            // If the SDK returns no view, an empty FrameLayout is still returned.
            if (feedView != null) frameLayout.addView(feedView, params);
            return frameLayout;
        }
        return null;
    }

    @Override
    public NativeData getNativeData() {
        try {
            NativeData nativeData = new NativeData();
            // Without a feed view, an empty NativeData is returned with no title or body.
            if (feedView != null) {
                // The SDK's views are found by resource name through the helper; a view or id that
                // is missing leaves that field unset.
                TextView adDescView = feedView.findViewById(KuaiShouNativeHelper.getResId(context,"ksad_ad_desc"));
                TextView appTitleView = feedView.findViewById(KuaiShouNativeHelper.getResId(context,"ksad_app_title"));
                if (adDescView != null) nativeData.setBody(adDescView.getText().toString());
                if (appTitleView != null) nativeData.setTitle(appTitleView.getText().toString());
            }
            return nativeData;
        } catch (Exception e) {
            return super.getNativeData();
        }
    }

    @Override
    public Object getNetworkAd() {
        // The raw KsFeedAd, which is null until onFeedAdLoad stores one.
        return feedAd;
    }

    @Override
    public void destroy() {

    }
}
