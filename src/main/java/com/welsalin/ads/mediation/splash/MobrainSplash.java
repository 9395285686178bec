/*
 * Wraps the bytedance msdk GMSplashAd as a CustomSplash, loading it with a slot built from the
 * screen size and mute setting, then showing it into the host container. The constructor acts only
 * when given an Activity: it initialises the SDK, creates the ad for the line item's code id and
 * attaches a listener that forwards click, show, skip and close events. Without an Activity every
 * field stays null and loadAd fails at once. loadAd may add a backfill network request built from
 * server extras, and getAdView shows the ad into the container only on its first call. A shared
 * AtomicBoolean makes skip and dismiss together yield a single onAdClosed.
 */
package com.welsalin.ads.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.contentinfo.SplashData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.mediation.gromore_fetcher.BaseAdInfo;
import com.welsalin.ads.mediation.gromore_fetcher.TrackInfo;
import com.welsalin.ads.mediation.gromore_fetcher.gromore.MBSplashFetcher;
import com.welsalin.ads.mediation.helper.MobrainHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MobrainSplash extends CustomSplash {

    private Context context;
    private ILineItem lineItem;
    private GMSplashAd splashAd;

    /**
     * Guards getAdView so that showAd runs only on its first call.
     */
    private boolean adShown;
    /**
     * Shared by the skip and dismiss callbacks, so onAdClosed is delivered once even when both
     * fire.
     */
    private AtomicBoolean closed = new AtomicBoolean();

    public MobrainSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The SDK ad needs an Activity. Returning here leaves context, lineItem and splashAd null,
        // and loadAd then fails its instanceof check on the null context.
        if (!(context instanceof Activity)) {
            return;
        }
        this.context = context;
        this.lineItem = lineItem;
        final String appId = MobrainHelper.getAppId(lineItem.getServerExtras());
        MobrainHelper.init(context, appId);

        final String codeId = MobrainHelper.getCodeId(lineItem.getServerExtras());
        splashAd = new GMSplashAd((Activity) context, codeId);
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getSplashAdListener().onAdClicked();
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                // The secondary line item is recomputed from splashAd on each show, before
                // onAdShown reaches the listener.
                setSecondaryLineItem(MobrainHelper.generateSecondaryLineItem(TAG, splashAd));
                getSplashAdListener().onAdShown();
            }

            @Override
            public void onAdShowFail(AdError adError) {
                LogUtil.e(TAG, "onAdShowFail, error is : " + adError.toString());
                // A show failure is reported as onAdClosed, with no separate error callback.
                getSplashAdListener().onAdClosed();
            }

            @Override
            public void onAdSkip() {
                LogUtil.d(TAG, "onAdSkip");
                getSplashAdListener().onAdSkipped();
                // A skip reports onAdSkipped, then closes through the once-only guard.
                notifyClosedOnce();
            }

            @Override
            public void onAdDismiss() {
                LogUtil.d(TAG, "onAdDismiss");
                notifyClosedOnce();
            }

            private void notifyClosedOnce() {
                if (closed.compareAndSet(false, true)) {
                    getSplashAdListener().onAdClosed();
                }
            }
        });
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    @Override
    protected void loadAd() {
        if (!(context instanceof Activity)) {
            getSplashAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INVALID_REQUEST()
                    .appendError("Context is not Activity"));
            return;
        }

        final boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);

        // The image size comes from the screen, falling back to a preset when the screen size is
        // not positive; the slot uses a timeout value of 5000.
        Size size = getImageAdSize();
        GMAdSlotSplash.Builder builder = new GMAdSlotSplash.Builder()
                .setTimeOut(5000)
                .setMuted(muted)
                .setImageAdSize(size.width, size.height);

        // On every outcome the callback first logs the SDK's per-network load info. It then maps
        // success to onAdLoaded, an SDK error to a mapped AdError, and a timeout to a TIMEOUT
        // error.
        splashAd.loadAd(builder.build(), getNetworkRequestInfo(), new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                logLoadInfo();
                LogUtil.d(TAG, "onSplashAdLoadSuccess");
                getSplashAdListener().onAdLoaded();
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                logLoadInfo();
                LogUtil.e(TAG, "onAdFailedToLoad, " + MobrainHelper.getAdErrorDesc(adError));
                getSplashAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }

            @Override
            public void onAdLoadTimeout() {
                logLoadInfo();
                getSplashAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.TIMEOUT()
                        .appendError("onAdLoadTimeout()"));
            }

            private void logLoadInfo() {
                LogUtil.e(TAG, "Failed AdLoadInfoList: " + splashAd.getAdLoadInfoList().toString());
            }
        });
    }

    /**
     * Returns a backfill request only when the network is TOUTIAO or GDT and both the app id and
     * the ad unit id are non-empty. Any other combination yields null, which loadAd passes on to
     * the SDK as is.
     */
    private GMNetworkRequestInfo getNetworkRequestInfo() {
        final Network backFillNetwork = MobrainHelper.getSplashBackFillNetwork(lineItem.getServerExtras());
        final String backFillAppId = MobrainHelper.getSplashBackfillNetworkAppId(lineItem.getServerExtras());
        final String backFillAdUnitId = MobrainHelper.getSplashBackfillNetworkAdUnitId(lineItem.getServerExtras());
        LogUtil.d(TAG, "getNetworkRequestInfo, backFillNetwork: " + backFillNetwork
                + ", backFill AppId: " + backFillAppId
                + ", backFill AdUnitId: " + backFillAdUnitId);
        GMNetworkRequestInfo networkRequestInfo =
                (backFillNetwork == Network.TOUTIAO || backFillNetwork == Network.GDT) &&
                        !TextUtils.isEmpty(backFillAppId) && !TextUtils.isEmpty(backFillAdUnitId) ?
                        (new GMNetworkRequestInfo() {
                            @Override
                            public String getAdNetworkSlotId() {
                                return backFillAdUnitId;
                            }

                            @Override
                            public String getAppId() {
                                return backFillAppId;
                            }

                            // Only TOUTIAO and GDT reach here, so this returns 1 for TOUTIAO and 3
                            // for GDT.
                            @Override
                            public int getAdNetworkFlatFromId() {
                                if (backFillNetwork == Network.TOUTIAO) {
                                    return 1;
                                }
                                return 3;
                            }
                        }) : null;
        LogUtil.d(TAG, networkRequestInfo != null ? "Has TTNetworkRequestInfo" : "Don't Has TTNetworkRequestInfo");
        return networkRequestInfo;
    }

    /**
     * resolveSize is given the real screen size, so the presets are used only when the screen
     * reports a width or height of zero or less.
     */
    private Size getImageAdSize() {
        Size size = resolveSize(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        if(!(size.width > 0 && size.height > 0)) {
            size = pickSuitableSize();
            LogUtil.d(TAG, "getSuitableSize");
        } else {
            LogUtil.d(TAG, "Config Size Is Valid");
        }

        LogUtil.d(TAG, "ImageAcceptedSize: " + size.width + "*" + size.height);
        return size;
    }

    /**
     * Positive dimensions pass through, -1 means match the screen, and any other value leaves the
     * dimension at 0, which makes getImageAdSize fall back to a preset. For example, (720, -1) on
     * a 720x1280 screen resolves to 720x1280, and (0, 1280) resolves to 0x1280.
     */
    private Size resolveSize(int width, int height) {
        Size r = new Size();
        if (width > 0) {
            r.width = width;
        } else {
            if (width == -1) {
                r.width = ScreenUtil.getScreenWidth(context);
            }
        }

        if (height > 0) {
            r.height = height;
        }

        if (height == -1) {
            r.height = ScreenUtil.getScreenHeight(context);
        }

        return r;
    }

    /**
     * Picks the preset size closest to the screen size.
     * @return A suitable Size.
     */
    private Size pickSuitableSize() {
        ArrayList<Size> list = new ArrayList<>();
        list.add(new Size(1080, 1920));
        list.add(new Size(1242, 1863));
        list.add(new Size(1200, 1600));
        list.add(new Size(1280, 1530));
        list.add(new Size(1280, 755));

        Size current = new Size(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));

        // Computes the distance once per preset. With a 0x0 screen, 1280x755 scores
        // 1638400+570025=2208425, the lowest of the five (the others range from 3979300 to
        // 5013333), so it is chosen.
        HashMap<Size, Integer> map = new HashMap<>();
        for (Size s: list) {
            map.put(s, s.getInstance(current));
        }

        Size suitableSize = null;

        // -1 marks that no candidate has been seen yet. The strict less-than keeps the earliest
        // preset on a tie, and the list is never empty, so the result is never null.
        int minValue = -1;
        for (Size s: list) {
            int sInstance = map.get(s);
            if (minValue == -1 || sInstance < minValue) {
                minValue = sInstance;
                suitableSize = s;
            }
        }

        return suitableSize;
    }

    /**
     * Shows the ad into the container on the first call only; later calls return the same
     * container without showing again.
     */
    @Override
    protected View getAdView() {
        if (!adShown) {
            adShown = true;
            splashAd.showAd(getContainer());
        }
        return getContainer();
    }

    @Override
    public Object getNetworkAd() {
        return splashAd;
    }

    /**
     * Only the interaction type is copied, and only when the fetcher returns track info that
     * carries base ad info; otherwise the SplashData stays empty.
     */
    @Override
    protected SplashData getSplashData() {
        SplashData splashData = new SplashData();

        TrackInfo trackInfo = MBSplashFetcher.fetch(context, splashAd);
        if (trackInfo != null) {
            BaseAdInfo baseAdInfo = trackInfo.getBaseAdInfo();

            if (baseAdInfo != null) {
                LogUtil.d(TAG, "InteractionType: " + baseAdInfo.getInteractionType() + ", ClickUrl: " + baseAdInfo.getClickUrl());
                splashData.setInteractionType(baseAdInfo.getInteractionType());
            }
        }

        return splashData;
    }

    @Override
    public boolean isReady() {
        return splashAd != null && splashAd.isReady();
    }

    @Override
    protected void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "4.2.0.2.0";
    }

    /**
     * Mutable width and height pair used for both resolved and preset sizes. It does not override
     * equals or hashCode, so the HashMap in pickSuitableSize keys on identity.
     */
    final public class Size {
        private int width;
        private int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        // Squared distance between this size and the given one.
        public int getInstance(Size o) {
            // For a 1080x2340 screen against the 1080x1920 preset, this gives 0 + 420*420 =
            // 176400.
            int w = Math.abs(o.width - width);
            int h = Math.abs(o.height - height);
            return w * w + h * h;
        }
    }
}
