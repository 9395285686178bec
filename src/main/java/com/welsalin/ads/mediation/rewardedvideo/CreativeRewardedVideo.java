/*
 * Serves a rewarded video from a VAST document carried in the line item's server extras. The
 * constructor expands macros in the XML, then reuses parsed ad data from VastAdRegistry keyed by
 * that XML, or parses it. It registers the data and starts downloading the media file. loadAd()
 * reports at once if the download has finished, or sets a wait flag so the download callback
 * reports later. show() registers a forwarding listener with VastEventDispatcher under the same
 * XML key and launches VastActivity with that key.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.content.Context;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.internal.creative.vast.VastActivity;
import com.welsalin.ads.core.internal.creative.vast.VastAdData;
import com.welsalin.ads.core.internal.creative.vast.VastAdRegistry;
import com.welsalin.ads.core.internal.creative.vast.VastEventDispatcher;
import com.welsalin.ads.core.internal.creative.vast.model.VAST;
import com.welsalin.ads.core.internal.creative.vast.parser.VastParser;
import com.welsalin.ads.core.internal.utils.videocache.VideoDownloader;
import com.welsalin.ads.mediation.helper.CreativeHelper;

public class CreativeRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    /**
     * The macro-expanded XML is the key for the registry, the dispatcher and VastActivity, so
     * register and unregister only match while it stays unchanged after construction.
     */
    private String mVastXml;
    /**
     * True only when ad data was found or parsed; while false, loadAd fails at once and isReady
     * returns false.
     */
    private boolean mIsVastValid;
    private boolean mIsVideoDownloading;
    private boolean mVastVideoDownloaded;
    /**
     * Set when loadAd arrives during the download; the download callback clears it and reports the
     * single pending load result.
     */
    private boolean mWaitVastDownload;
    private RewardedVideoAdListener mListener;

    public CreativeRewardedVideo(Context context, ILineItem item) {
        super(context, item);
        mContext = context;
        mVastXml = CreativeHelper.getRewardedVideoVast(item.getServerExtras());
        LogUtil.d(TAG, StringDecoder.decode("") + mVastXml);
        mVastXml = CreativeHelper.replaceMacro(context, mVastXml);
        LogUtil.d(TAG, StringDecoder.decode("") + mVastXml);

        // A cache hit skips parsing. A document that fails to parse or fails isValid leaves
        // vastAdData null, so no download starts.
        VastAdData vastAdData = VastAdRegistry.getInstance().find(mVastXml);
        if (vastAdData == null) {
            VAST vast = VastParser.parse(mVastXml);
            if (vast != null && vast.isValid()) {
                vastAdData = VastAdData.from(context, vast);
            }
        }

        if (vastAdData != null) {
            mIsVastValid = true;
            // Registration also runs on a cache hit, storing the same data under the same key
            // again.
            VastAdRegistry.getInstance().register(mVastXml, vastAdData);
            // download video resource
            mIsVideoDownloading = true;
            // Only the media file value of the ad data is downloaded; the callback records the
            // outcome in the flags.
            VideoDownloader.download(context, vastAdData.getMediaFile().getValue(), new VideoDownloader.VideoDownloaderListener() {
                @Override
                public void onComplete(boolean success) {
                    // The flags are set before the wait check, so a loadAd that comes later reads
                    // the final state.
                    mIsVideoDownloading = false;
                    if (success) {
                        mVastVideoDownloaded = true;
                        // If loadAd has not been called yet, nothing is reported here; loadAd
                        // reads mVastVideoDownloaded later.
                        if (mWaitVastDownload) {
                            mWaitVastDownload = false;
                            getAdListener().onAdLoaded();
                        }
                    } else {
                        if (mWaitVastDownload) {
                            mWaitVastDownload = false;
                            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("")));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadAd() {
        // Three outcomes: invalid VAST fails; a download in progress defers the answer; a finished
        // download succeeds or fails by mVastVideoDownloaded.
        if (mIsVastValid) {
            if (mIsVideoDownloading) {
                mWaitVastDownload = true;
            } else {
                if (mVastVideoDownloaded) {
                    getAdListener().onAdLoaded();
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("")));
                }
            }
        } else {
            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("")));
        }
    }

    @Override
    protected boolean isReady() {
        return mIsVastValid && mVastVideoDownloaded;
    }

    @Override
    protected void show() {
        // The forwarding listener is built once and reused on later shows.
        if (mListener == null) {
            mListener = new RewardedVideoAdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(AdError error) {
                }

                @Override
                public void onAdShown() {
                    getAdListener().onAdShown();
                }

                @Override
                public void onAdClicked() {
                    getAdListener().onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    getAdListener().onAdClosed();
                    // On close the listener is removed from the dispatcher under this XML key.
                    VastEventDispatcher.getInstance().unregister(mVastXml);
                }

                @Override
                public void onVideoStarted() {
                    getAdListener().onVideoStarted();
                }

                @Override
                public void onVideoCompleted() {
                    getAdListener().onVideoCompleted();
                }

                @Override
                public void onRewarded(RewardedVideoAd.RewardItem item) {
                    getAdListener().onRewarded(item);
                }

                @Override
                public void onRewardFailed() {
                }

                @Override
                public void onRewardFailed(int errCode) {
                }
            };
        }
        // The dispatcher registration and the activity start use the same XML string as the key.
        VastEventDispatcher.getInstance().register(mVastXml, mListener);
        VastActivity.start(mContext, mVastXml);
    }

    @Override
    protected void destroy() {
        // Removes the listener even if the ad was never closed.
        VastEventDispatcher.getInstance().unregister(mVastXml);
    }
}
