// Stand-in for the KuaiShou ad SDK's self-rendered ad: an app-download ad with a title and text.
// Registered views report it shown once attached and clicked when tapped; a click starts the
// app "download", reported to the download listener.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAdView;

public class KsNativeAd extends KsAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayPause();

        void onVideoPlayResume();
    }

    private KsAppDownloadListener downloadListener;

    KsNativeAd(long posId) {
        super(posId);
    }

    /** 1 video, 2 image, 3 image group. */
    public int getMaterialType() {
        return 2;
    }

    /** 1 app download. */
    public int getInteractionType() {
        return 1;
    }

    public String getActionDescription() {
        return null;
    }

    public String getAppName() {
        return text();
    }

    public String getAdDescription() {
        return "Stand-in ad of position " + posId;
    }

    public String getAdSource() {
        return "KuaiShou";
    }

    public String getAppIconUrl() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getAdSourceLogoUrl(int type) {
        return null;
    }

    /**
     * Empty here though getMaterialType reports images; the real SDK lists the ad's images.
     */
    public List<KsImage> getImageList() {
        return new ArrayList<>();
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    public float getAppScore() {
        return 0;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
    }

    /**
     * A blank View here, and setVideoPlayListener drops its listener; the real SDK plays the video
     * and reports its events.
     */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return new View(context);
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
        if (listener != null) {
            listener.onIdle();
        }
    }

    public void registerViewForInteraction(ViewGroup root, List<View> clickViews,
                                           AdInteractionListener listener) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                download();
            });
        }
        StandInAdView.whenShown(root, () -> listener.onAdShow(this));
    }

    /**
     * Reports start, 100 percent and finish without fetching anything, unlike a real app download.
     */
    private void download() {
        KsAppDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadStarted();
            StandInAdView.runOnMain(() -> {
                listener.onProgressUpdate(100);
                listener.onDownloadFinished();
            });
        }
    }
}
