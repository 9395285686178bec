/*
 * Loads one native ad through the GDT SDK's NativeUnifiedAD and exposes it through the BaseNative
 * contract. The constructor initializes the SDK and builds a load listener. loadAd applies the
 * network config and requests one ad, and the listener keeps the first result in adData and
 * reports success or failure, optionally gated on a positive eCPM level. getAdView then fills a
 * NativeAdLayout from adData, builds a video container for VIDEO feeds, wraps the root layout in a
 * NativeAdContainer, and binds clicks, CTA, events and playback. adData, mediaView, videoCover and
 * callToActionView are shared between getAdView and the SDK callbacks, so getAdView needs a
 * successful load first.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.track.InteractionTracker;
import com.welsalin.ads.core.api.ad.track.SimpleImpressionListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.mediation.helper.GDTFeedListHelper;
import com.welsalin.ads.mediation.helper.GDTHelper;
import com.welsalin.ads.mediation.networkconfig.GDTAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.GDTCustom2_0NativeConfig;

import java.util.Collections;
import java.util.List;

public class GDTCustom2_0Native extends BaseNative {

    /**
     * Set only in onADLoaded when the first list entry is non-null. getAdView reads it directly,
     * so a load must have succeeded before getAdView is called.
     */
    private NativeUnifiedADData adData;
    private NativeUnifiedAD nativeUnifiedAD;
    private NativeADUnifiedListener unifiedListener;
    /**
     * Application context, used for the SDK init call.
     */
    private Context appContext;

    private GDTAppDownloadListener appDownloadListener;
    private VideoOption videoOption;
    /**
     * Copied from the ad config in applyAdConfig and used only to build the default VideoOption.
     */
    private boolean muted;

    /**
     * Kept so that onADStatusChanged can rewrite the button text when the ad's status changes
     * after binding.
     */
    private TextView callToActionView;
    /**
     * Created lazily by getMediaView and reused across getAdView calls.
     */
    private MediaView mediaView;
    /**
     * The cover image over the video, hidden once playback starts.
     */
    private ImageView videoCover;

    public GDTCustom2_0Native(Context context, final ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        appContext = context.getApplicationContext();

        // The SDK is initialized with the app id from server extras before NativeUnifiedAD is
        // constructed below.
        GDTHelper.init(appContext, GDTHelper.getAppId(lineItem.getServerExtras()));

        unifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                LogUtil.d(TAG, "onADLoaded");
                // Only the first entry is used, matching the single ad requested by loadData(1).
                if (list != null && !list.isEmpty()) {
                    NativeUnifiedADData data = list.get(0);
                    if (data == null) {
                        getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onADLoaded but NativeUnifiedADData is null"));
                        return;
                    }
                    adData = data;

                    // With eCPM gating on, an ecpmLevel of "12.5" parses to 12.5, updates the line
                    // item's eCPM and reports loaded. An empty string, "0", "-3" or text that
                    // fails to parse ends in the invalid-eCPM-level failure.
                    if (!GDTHelper.useEcpmLevel(lineItem.getServerExtras())) {
                        LogUtil.d(TAG, "not useEcpmLevel");
                        getAdListener().onAdLoaded();
                    } else {
                        LogUtil.d(TAG, "useEcpmLevel");

                        String ecpmLevel = adData.getECPMLevel();
                        LogUtil.d(TAG, "eCPM Level: " + ecpmLevel + ", eCPM: " + adData.getECPM());
                        if (TextUtils.isEmpty(ecpmLevel)) {
                            LogUtil.d(TAG, "eCPMLevel is empty");
                            getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(ecpmLevel));
                            return;
                        }
                        // Parse failures are swallowed and leave ecpm at 0, which then takes the
                        // failure branch below.
                        float ecpm = 0f;
                        try {
                            ecpm = Float.parseFloat(ecpmLevel);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        if (ecpm > 0f) {
                            lineItem.updateEcpm(ecpm);
                            LogUtil.d(TAG, "updateEcpm: " + ecpm);
                            getAdListener().onAdLoaded();
                        } else {
                            getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(ecpmLevel));
                        }
                    }
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onADLoaded but list is null or empty"));
                }
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                LogUtil.d(TAG, "onNoAD");
                getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }
        };

        // The position id comes from server extras, and results arrive in the listener built
        // above.
        nativeUnifiedAD = new NativeUnifiedAD(context, GDTHelper.getPosId(lineItem.getServerExtras()), unifiedListener);

        nativeUnifiedAD.setDownAPPConfirmPolicy(GDTHelper.getDownAPPConfirmPolicy());
    }

    @Override
    public void loadAd() {
        // Config must be applied before loadData so the min/max video durations are set on the
        // request.
        applyAdConfig();
        nativeUnifiedAD.loadData(1);
    }

    private void applyAdConfig() {
        muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig isMuted: " + muted);

        // The durations are in seconds, as the log shows. Zero or a negative value means unset, so
        // the SDK's defaults stay in place.
        int minVideoDuration = 0;
        int maxVideoDuration = 0;
        GDTCustom2_0NativeConfig config = getNetworkConfigOrGlobal(GDTCustom2_0NativeConfig.class);
        LogUtil.d(TAG, config != null ? "Has GDTCustom2_0NativeConfig" : "Don't Has GDTCustom2_0NativeConfig");
        // appDownloadListener
        appDownloadListener = config != null ? config.getAppDownloadListener() : null;
        if (appDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }
        // videoOption
        videoOption = config != null ? config.getVideoOption() : null;
        if (videoOption == null) {
            LogUtil.d(TAG, "Don't Has VideoOption, Use Default");
            // Without a supplied VideoOption, a default is built from the muted flag. A supplied
            // option is used as is, and muted does not affect it.
            videoOption = GDTHelper.getDefaultVideoOption(muted);
        } else {
            LogUtil.d(TAG, "Has VideoOption");
        }
        // minVideoDuration
        minVideoDuration = config != null ? config.getMinVideoDuration(): 0;
        // maxVideoDuration
        maxVideoDuration = config != null ? config.getMaxVideoDuration(): 0;
        LogUtil.d(TAG, "MinVideoDuration: " + minVideoDuration + "s, MaxVideoDuration: " + maxVideoDuration + "s");

        if (minVideoDuration > 0) {
            LogUtil.d(TAG, "setMinVideoDuration: " + minVideoDuration + "s");
            nativeUnifiedAD.setMinVideoDuration(minVideoDuration);
        }
        if (maxVideoDuration > 0) {
            LogUtil.d(TAG, "setMaxVideoDuration: " + maxVideoDuration + "s");
            nativeUnifiedAD.setMaxVideoDuration(maxVideoDuration);
        }
    }

    @Override
    public FeedType getFeedType() {
        // Returns UNKNOWN until an ad has loaded.
        return adData != null ? GDTFeedListHelper.getFeedType(adData.getAdPatternType()) : FeedType.UNKNOWN;
    }

    @Override
    public NativeData getNativeData() {
        NativeData data = new NativeData();
        // Builds a fresh NativeData on each call and delegates the filling from adData to the
        // helper.
        GDTFeedListHelper.fillAdContentInfo(data, adData, 2);
        return data;
    }

    @Override
    public View getAdView(NativeAdLayout layout) {
        // Requires a loaded adData.
        LogUtil.d(TAG, "AdPatternType: " + GDTFeedListHelper.getAdPatternTypeDesc(adData.getAdPatternType()));

        // NativeLayout setContent
        layout.setTitle(adData.getTitle());
        layout.setBody(adData.getDesc());
        layout.setPrice(adData.getAppPrice());
        layout.setRating(adData.getAppScore());
        layout.setCallToAction(GDTFeedListHelper.getCallToAction(adData));
        layout.setIcon(adData.getIconUrl());

        // set call to action view for adapter update
        callToActionView = layout.getCallToAction();

        // Media
        Context context = layout.getRootLayout().getContext();
        FeedType feedType = getFeedType();
        // Media is placed only when the layout has a media slot. VIDEO stacks the reused MediaView
        // under a cover image. Image types pass URLs, and UNKNOWN leaves the slot empty.
        if (layout.hasMediaViewLayout()) {
            switch (feedType) {
                case VIDEO: {
                    FrameLayout mediaContainer = new FrameLayout(context);

                    // The MediaView is reused, so it is detached from any earlier parent first.
                    // Adding a view that still has a parent throws IllegalStateException.
                    ViewUtil.removeFromParent(getMediaView(context));
                    mediaContainer.addView(getMediaView(context), createCenteredLayoutParams());

                    // The cover is added after the MediaView, so it draws on top until
                    // onVideoStart hides it.
                    ImageView videoCover = createCoverImageView(context, adData.getImgUrl());
                    mediaContainer.addView(videoCover, createCenteredLayoutParams());
                    this.videoCover = videoCover;

                    layout.setMediaView(mediaContainer);
                    break;
                }
                case LARGE_IMAGE:
                case SMALL_IMAGE:
                    layout.setMedia(adData.getImgUrl());
                    break;
                case GROUP_IMAGE:
                    layout.setMediaGroupImageList(adData.getImgList());
                    break;
                case UNKNOWN:
                default:
                    break;
            }
        }

        // Container
        NativeAdContainer container = new NativeAdContainer(context);
        // The root layout is detached for the same reason, so a repeat call can wrap it in a new
        // container.
        ViewUtil.removeFromParent(layout.getRootLayout());
        container.addView(layout.getRootLayout());

        List<View> interactiveViewList = layout.getInteractiveViewList();
        // For video, the media slot is taken out of the list passed to bindAdToView so that it is
        // not bound as a clickable ad view.
        if (feedType == FeedType.VIDEO) {
            // exclude the media view from the clickable views
            interactiveViewList.remove(layout.getMediaViewLayout());
        }

        adData.bindAdToView(context, container, null, interactiveViewList, interactiveViewList);
        // The CTA view is bound only when the layout has one and the ad supplies CTA text.
        if (layout.getCallToAction() != null && !TextUtils.isEmpty(adData.getCTAText())) {
            adData.bindCTAViews(Collections.singletonList(layout.getCallToAction()));
        }
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                LogUtil.d(TAG, "onADExposed");
                // An exposure reports shown, then passes the download state to the configured
                // listener. onADStatusChanged passes it again after updating the CTA text.
                getAdListener().onAdShown();
                GDTFeedListHelper.reportAppDownload(adData, appDownloadListener);
            }

            @Override
            public void onADClicked() {
                LogUtil.d(TAG, "onADClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError adError) {
                LogUtil.d(TAG, "onADError");
                // Errors raised after binding are also reported through onAdFailedToLoad.
                getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }

            @Override
            public void onADStatusChanged() {
                // update call to action
                if (callToActionView != null) {
                    callToActionView.setText(GDTFeedListHelper.getCallToAction(adData));
                }
                GDTFeedListHelper.reportAppDownload(adData, appDownloadListener);
            }
        });

        // This condition matches the VIDEO branch above, where getMediaView set mediaView, so
        // mediaView is non-null here.
        if (feedType == FeedType.VIDEO && layout.hasMediaViewLayout()) {
            adData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    LogUtil.d(TAG, "onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    LogUtil.d(TAG, "onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    LogUtil.d(TAG, "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    LogUtil.d(TAG, "onVideoLoaded, videoDuration: " + videoDuration);
                }

                @Override
                public void onVideoStart() {
                    LogUtil.d(TAG, "onVideoStart");
                    // The only media callback that does more than log: it reveals the video by
                    // hiding the cover.
                    hideVideoCover();
                }

                @Override
                public void onVideoPause() {
                    LogUtil.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    LogUtil.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoStop() {
                    LogUtil.d(TAG, "onVideoStop");
                }

                @Override
                public void onVideoCompleted() {
                    LogUtil.d(TAG, "onVideoCompleted");
                }

                @Override
                public void onVideoClicked() {
                    LogUtil.d(TAG, "onVideoClicked");
                }

                @Override
                public void onVideoError(com.qq.e.comm.util.AdError adError) {
                    if (adError != null) {
                        LogUtil.d(TAG, "onVideoError, error: " + adError.getErrorCode() + "_" + adError.getErrorMsg());
                    } else {
                        LogUtil.d(TAG, "onVideoError");
                    }
                }
            });
        }

        InteractionTracker tracker = new InteractionTracker();
        // When the tracker reports the root layout visible, the ad data is resumed.
        tracker.trackImpression(layout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onVisible() {
                adData.resume();
            }
        });

        return container;
    }

    private MediaView getMediaView(Context context) {
        // Created once, with the context from the first call, then returned unchanged on later
        // calls.
        if (mediaView == null) {
            mediaView = new MediaView(context);
            mediaView.setLayoutParams(createCenteredLayoutParams());
        }
        return mediaView;
    }

    /**
     * A new params object on each call, because one LayoutParams instance is attached to one view.
     */
    private FrameLayout.LayoutParams createCenteredLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void hideVideoCover() {
        if (videoCover != null) {
            videoCover.setVisibility(View.GONE);
        }
    }

    private ImageView createCoverImageView(Context context, String url) {
        ImageView coverImageView = new ImageView(context);
        // FIT_CENTER keeps the whole cover visible at its aspect ratio, and the image loading is
        // delegated to NativeAdLayout.loadImage.
        coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(url, coverImageView);
        return coverImageView;
    }

    @Override
    public Object getNetworkAd() {
        // Returns the loader object, not the loaded ad data.
        return nativeUnifiedAD;
    }

    @Override
    public void destroy() {
        // Only the loaded ad is released. adData stays null when no ad was loaded, so nothing is
        // called then.
        if (adData != null) {
            adData.destroy();
        }
    }
}
