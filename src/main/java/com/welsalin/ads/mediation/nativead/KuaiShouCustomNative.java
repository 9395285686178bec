/*
 * Loads one self-rendered native ad through KsAdSDK and adapts it to BaseNative. loadAd stores the
 * first ad returned. getFeedType, getNativeData and getAdView then hand that stored ad to
 * KuaiShouNativeHelper, so they depend on a successful load. getAdView binds the ad into the
 * caller's layout and forwards show and click events to the AdListener.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;
import com.welsalin.ads.mediation.helper.KuaiShouNativeHelper;
import com.welsalin.ads.mediation.networkconfig.KuaiShouAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.KuaiShouCustomNativeConfig;

import java.util.List;

public class KuaiShouCustomNative extends BaseNative {

    /**
     * The position id is read as a string from the server extras and parsed with Long.parseLong in
     * loadAd; a non-numeric id throws NumberFormatException there.
     */
    private String posId;
    private KsNativeAd nativeAd;

    public KuaiShouCustomNative(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        posId = KuaiShouHelper.getPosId(lineItem.getServerExtras());
        // The SDK is initialised with the app id here, before any loadAd call.
        KuaiShouHelper.init(context, KuaiShouHelper.getAppId(lineItem.getServerExtras()));
    }

    @Override
    public void loadAd() {
        // A new scene is built on every load call from the parsed position id.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: "+code+", description: " + message);
                // The SDK error code and message are converted into the shared AdError type.
                getAdListener().onAdFailedToLoad(KuaiShouHelper.getAdError(code, message));
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                if (list == null || list.isEmpty()) {
                    // A null or empty list is reported as an internal error rather than as
                    // success.
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeAdLoad but List<KsNativeAd> is null or empty"));
                } else {
                    // Only the first ad is kept; a later load replaces it.
                    nativeAd = list.get(0);
                    // The eCPM is only logged here; the line item's eCPM is not updated.
                    LogUtil.d(TAG,"eCPM: "+nativeAd.getECPM());
                    getAdListener().onAdLoaded();
                }
            }
        });
    }

    @Override
    public FeedType getFeedType() {
        return KuaiShouNativeHelper.getFeedType(nativeAd);
    }

    @Override
    public NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        KuaiShouNativeHelper.fillAdContentInfo(nativeData, nativeAd);
        return nativeData;
    }

    @Override
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // The download listener comes from the network config or the global config and is null
        // when neither has one.
        KuaiShouCustomNativeConfig config = getNetworkConfigOrGlobal(KuaiShouCustomNativeConfig.class);
        LogUtil.d(TAG, config!=null?"Has KuaiShouCustomNativeConfig":"Don't Has KuaiShouCustomNativeConfig");
        KuaiShouAppDownloadListener downloadListener = config!=null ? config.getAppDownloadListener() : null;
        LogUtil.d(TAG, downloadListener!=null?"Has KuaiShouAppDownloadListener":"Don't Has KuaiShouAppDownloadListener");
        // The helper binds the stored ad into the layout; the interaction listener forwards only
        // onAdShow and onAdClicked to the AdListener, while the dialog callbacks only log.
        KuaiShouNativeHelper.fillNativeAdLayout(TAG, nativeAdLayout, nativeAd, getAdConfig(), downloadListener, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onDownloadTipsDialogShow() {
                LogUtil.d(TAG, "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtil.d(TAG, "onDownloadTipsDialogDismiss");
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                // Returns false for every download dialog and never calls the passed click
                // listener.
                return false;
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                LogUtil.d(TAG, "onAdShow");
                getAdListener().onAdShown();
            }

            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }
        });
        // The root of the layout the helper filled is returned, not a new view.
        return nativeAdLayout.getRootLayout();
    }

    @Override
    public Object getNetworkAd() {
        // The raw KsNativeAd, which is null until onNativeAdLoad stores one.
        return nativeAd;
    }

    @Override
    public void destroy() {

    }
}
