/*
 * Adapts the openadsdk splash ad to the CustomSplash contract. The constructor initializes the
 * network SDK with the line item's app id and prepares a TTAdNative and a load listener. loadAd
 * builds an AdSlot once and then requests a splash with a 5000 timeout argument. On load, the
 * listener stores the ad, attaches interaction and download listeners, and forwards show, click,
 * skip, close and failure events to getSplashAdListener(). The image size comes from
 * TikTokSplashConfig, the screen, or the recommended size nearest the screen.
 */
package com.welsalin.ads.mediation.splash;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.tracker.contentinfo.SplashData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokSplashConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ToutiaoSplash extends CustomSplash {

    /*
    Ad 相关
     */
    private TTAdNative adNative;
    /**
     * Built on the first loadAd and reused afterwards, so config changes made after that first
     * call are not picked up.
     */
    private AdSlot adSlot;
    /**
     * Null until onSplashAdLoad runs; getAdView and getSplashData dereference it, so they must
     * follow a successful load.
     */
    private TTSplashAd splashAd;

    /*
    监听相关
     */
    private TTAdNative.SplashAdListener splashAdListener;

    /*
    其他
     */
    private Context context;
    private ILineItem lineItem;
    /**
     * Taken from TikTokSplashConfig during the first loadAd and passed to every download report,
     * even when it is null.
     */
    private TikTokAppDownloadListener appDownloadListener;
    /**
     * Created again for each loaded ad; every download state is handed to ToutiaoAppDownloadHelper
     * together with the line item.
     */
    private TTAppDownloadListener downloadListener;

    public ToutiaoSplash(Context context, ILineItem lineItem){
        super(context, lineItem);
        // The app id is read from the line item's server extras, and the SDK is initialized before
        // createAdNative below needs it.
        String appId = ToutiaoHelper.getAppId(lineItem.getServerExtras());
        ToutiaoHelper.init(context, appId);

        this.context = context;
        this.lineItem = lineItem;

        adNative = TTAdSdk.getAdManager().createAdNative(context);
        splashAdListener = new TTAdNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                LogUtil.d(TAG, "onSplashAdLoad");
                // Stored before the listeners are set. onAdLoaded fires only after both listeners
                // are attached, so any caller reacting to it sees a ready ad.
                splashAd = ttSplashAd;
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.d(TAG, "onAdShow, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
                        getSplashAdListener().onAdShown();
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d(TAG, "onAdClicked, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
                        getSplashAdListener().onAdClicked();
                    }

                    // A user skip reports both skipped and closed, while onAdTimeOver below
                    // reports only closed.
                    @Override
                    public void onAdSkip() {
                        LogUtil.d(TAG, "onAdSkip");
                        getSplashAdListener().onAdSkipped();
                        getSplashAdListener().onAdClosed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.d(TAG, "onAdTimeOver");
                        getSplashAdListener().onAdClosed();
                    }
                });

                downloadListener = new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d(TAG, "DownloadListener, onIdle");
                        ToutiaoAppDownloadHelper.reportOnIdle(lineItem, appDownloadListener);
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, appDownloadListener, totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
                        ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, appDownloadListener, totalBytes, fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
                        ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, appDownloadListener, fileName, appName);
                    }
                };

                splashAd.setDownloadListener(downloadListener);
                getSplashAdListener().onAdLoaded();
            }

            // A load timeout maps to AdError.TIMEOUT; other load errors are converted from the
            // network code and message by ToutiaoHelper.
            @Override
            public void onTimeout() {
                LogUtil.d(TAG, "onTimeout");
                getSplashAdListener().onAdFailedToLoad(AdError.TIMEOUT());
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "onError, code: " + code + ", message: " + message);
                getSplashAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }
        };
    }

    @Override
    protected void loadAd() {
        // The slot is built only on the first call; later loads reuse the same size, code id and
        // download listener.
        if(adSlot == null) {
            int imageAcceptedWidth;
            int imageAcceptedHeight;

            // Network-specific config or the global one; when it is null, both sides fall back to
            // the screen size.
            TikTokSplashConfig config = getNetworkConfigOrGlobal(TikTokSplashConfig.class);
            LogUtil.d(TAG, config != null ? "Has TikTokSplashConfig" : "Don't Has TikTokSplashConfig");

            if (config != null){
                imageAcceptedWidth = config.getImageAcceptedWidth();
            }else{
                imageAcceptedWidth = ScreenUtil.getScreenWidth(context);
            }

            if (config != null){
                imageAcceptedHeight = config.getImageAcceptedHeight();
            }else{
                imageAcceptedHeight = ScreenUtil.getScreenHeight(context);
            }
            LogUtil.d(TAG, "setImageAcceptedSize: " + imageAcceptedWidth + "*" + imageAcceptedHeight);
            // Example: width 720 and height -1 on a 1080x2400 screen resolve to 720x2400, while a
            // width of 0 stays 0 and fails the check below.
            Size size = resolveSize(imageAcceptedWidth, imageAcceptedHeight);

            // If either side is not positive after resolving, the whole size is replaced, not just
            // the bad side.
            if(size.width > 0 && size.height > 0){
                LogUtil.d(TAG, "Config Size Is Valid");
            }else{
                size = getSuitableSize();
                LogUtil.d(TAG, "getSuitableSize");
            }

            LogUtil.d(TAG, "ImageAcceptedSize: " + size.width + "*" + size.height);

            int splashMode = ToutiaoHelper.getSplashMode(lineItem.getServerExtras());
            AdSlot.Builder adSloBuilder = new AdSlot.Builder()
                    .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(size.width, size.height);
            // Splash mode 1 is the express splash
            if (splashMode == 1){
                LogUtil.d(TAG, "Express Splash, Need setExpressViewAcceptedSize");
                // The express view size comes from the ad config only when both of its sides are
                // positive; otherwise the TikTokSplashConfig defaults are used.
                float adWidth = 0;
                float adHeight = 0;

                AdSize adSize = getAdConfig().getExpressAdSize();
                if (adSize != null){
                    adWidth = adSize.getWidth();
                    adHeight = adSize.getHeight();
                    LogUtil.d(TAG, "AdConfig ExpressViewAcceptedSize: " + adSize);
                }

                if (adWidth <= 0 || adHeight <= 0){
                    adWidth = TikTokSplashConfig.getDefaultExpressViewAcceptedWidth(context);
                    adHeight = TikTokSplashConfig.getDefaultExpressViewAcceptedHeight(context);
                    LogUtil.d(TAG, "Default ExpressViewAcceptedSize: " + adWidth + "*" + adHeight);
                }
                adSloBuilder.setExpressViewAcceptedSize(adWidth, adHeight);
            } else {
                LogUtil.d(TAG, "Normal Splash, Don't Need setExpressViewAcceptedSize");
            }
            adSlot = adSloBuilder.build();
            // Read from the same config as the sizes; without a config, the download callbacks
            // receive null.
            appDownloadListener = config != null ? config.getAppDownloadListener() : null;
            if (appDownloadListener != null) {
                LogUtil.d(TAG, "Has AppDownloadListener");
            }
        }
        // Each call starts a new request with the cached slot; 5000 is the timeout argument given
        // to loadSplashAd.
        adNative.loadSplashAd(adSlot, splashAdListener, 5000);
    }

    /**
     * Positive values are kept as given and -1 means the matching screen dimension. Any other
     * value leaves that side at 0, which makes loadAd fall back to getSuitableSize.
     */
    private Size resolveSize(int imageAcceptedWidth, int imageAcceptedHeight){
        Size size = new Size();
        if (imageAcceptedWidth > 0){
            size.width = imageAcceptedWidth;
        }else if (imageAcceptedWidth == -1){
            size.width = ScreenUtil.getScreenWidth(context);
        }

        if (imageAcceptedHeight > 0){
            size.height = imageAcceptedHeight;
        }
        if (imageAcceptedHeight == -1){
            size.height = ScreenUtil.getScreenHeight(context);
        }
        return size;
    }

    // Picks the recommended request size closest to the screen size
    private Size getSuitableSize(){
        List<Size> recommendRequestSizes = new ArrayList<>();
        recommendRequestSizes.add(new Size(1080, 1920));
        recommendRequestSizes.add(new Size(1242, 1863));
        recommendRequestSizes.add(new Size(1200, 1600));
        recommendRequestSizes.add(new Size(1280, 1530));
        recommendRequestSizes.add(new Size(1280, 755));

        // Example: on a 1080x2400 screen, 1080x1920 scores 0+480²=230400, 1242x1863 scores
        // 162²+537²=314613 and 1200x1600 scores 654400, so 1080x1920 is picked.
        Size screenSize = new Size(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        // Size has no equals or hashCode of its own, so the map is keyed by identity; lookups work
        // because the loop below reads back the same objects.
        Map<Size, Integer> deltaDistanceMap = new HashMap<>();
        for (Size size : recommendRequestSizes){
            int distance = size.getInstance(screenSize);
            deltaDistanceMap.put(size, distance);
        }

        Size resultSize = null;
        // -1 marks that no candidate has been taken yet, since distances are never negative.
        int minDistance = -1;
        Iterator<Size> iterator = recommendRequestSizes.iterator();
        while (iterator.hasNext()){
            Size size = iterator.next();
            int distance = deltaDistanceMap.get(size);
            // Only a strictly smaller distance replaces the pick, so on a tie the earlier entry in
            // the list wins.
            if((minDistance == -1) || (distance < minDistance)) {
                minDistance = distance;
                resultSize = size;
            }
        }
        return resultSize;
    }

    @Override
    public Object getNetworkAd() {
        // Null before a successful load.
        return splashAd;
    }

    @Override
    protected View getAdView() {
        // Throws NullPointerException if called before onSplashAdLoad has set splashAd.
        return splashAd.getSplashView();
    }

    @Override
    protected SplashData getSplashData() {
        SplashData splashData = new SplashData();
        // Only the app flag is filled in, derived from the ad's interaction type.
        AdContentInfo.IsApp isApp = ToutiaoNativeHelper.getIsApp(splashAd.getInteractionType());
        splashData.setIsApp(isApp);
        return splashData;
    }

    /**
     * Nothing is released here for this network.
     */
    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        // Fixed adapter version string, separate from the network SDK version below.
        return "5.3.0.5.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return ToutiaoHelper.getSdkVersion();
    }

    /**
     * Declared as an inner class, so each instance is tied to a ToutiaoSplash; width and height
     * stay 0 when the no-argument constructor is used.
     */
    public final class Size {
        private int width;
        private int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        // Squared distance between this size and the given one
        public int getInstance(Size size){
            // No square root is taken, so the values only compare in order; for example, 1080x1920
            // against 1080x2400 gives 230400.
            int deltaWidth = Math.abs(size.width - width);
            int deltaHeight = Math.abs(size.height - height);
            return deltaWidth * deltaWidth + deltaHeight * deltaHeight;
        }
    }
}
