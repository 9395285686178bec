/*
 * Turns a line item's server extras into a self-built interstitial, either an HTML page or a VAST
 * video. The constructor picks the kind. A macro-expanded HTML body wins when it is non-empty.
 * Otherwise a non-empty VAST XML is parsed, or reused from VastAdRegistry, and its media file
 * download starts at once. loadAd answers from the state this leaves, and defers through
 * mWaitVastDownload while the download runs. show hands off to InterstitialActivity under the key
 * mHtml + mTime, or to VastActivity keyed by the VAST XML, whose events come back through a
 * VastEventDispatcher listener that destroy and onAdClosed unregister.
 */
package com.welsalin.ads.mediation.interstitial;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.core.internal.creative.web.UrlOpener;
import com.welsalin.ads.core.internal.creative.UrlDispatcher;
import com.welsalin.ads.core.internal.creative.interstitial.InterstitialActivity;
import com.welsalin.ads.core.internal.creative.interstitial.InterstitialAdView;
import com.welsalin.ads.core.internal.creative.interstitial.InterstitialViewRegistry;
import com.welsalin.ads.core.internal.creative.vast.VastActivity;
import com.welsalin.ads.core.internal.creative.vast.VastAdData;
import com.welsalin.ads.core.internal.creative.vast.VastAdRegistry;
import com.welsalin.ads.core.internal.creative.vast.VastEventDispatcher;
import com.welsalin.ads.core.internal.creative.vast.model.VAST;
import com.welsalin.ads.core.internal.creative.vast.parser.VastParser;
import com.welsalin.ads.core.internal.utils.videocache.VideoDownloader;
import com.welsalin.ads.mediation.helper.CreativeHelper;

/**
 * 自建单插
 */
public class CreativeInterstitial extends CustomInterstitial {

    private Context mContext;
    private ILineItem mLineItem; // 广告

    private String mHtml; // html 类型的单插，内容
    private boolean mIsVast; // 是否是 vast 类型的单插，否则就是 html 类型的单插
    private String mVastXml; // vast 类型的单插，内容
    private boolean mIsVastValid; // vast 类型的单插，是否有效

    private boolean mIsVideoDownloading; // 单插的 vast 视频文件是否在下载中
    private boolean mWaitVastDownload; // 是否在等待 vast 视频下载完成后通知加载结果

    private boolean mVastVideoDownloaded; // vast 视频文件是否已经下载

    private RewardedVideoAdListener mListener;

    /**
     * Appended to mHtml both when the view is registered in loadWithHtml and when
     * InterstitialActivity is started in show, so the two keys match; for example, HTML "<p/>"
     * created at 1000 gives the key "<p/>1000".
     */
    private long mTime = System.currentTimeMillis(); // 单插的展示标识

    /**
     * HTML is checked first and returns early, so mIsVast stays false and no VAST is parsed. Both
     * contents are macro-expanded before the emptiness checks, so a template that expands to empty
     * counts as absent.
     */
    public CreativeInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);

        mContext = context;
        mLineItem = lineItem;
        mHtml = CreativeHelper.getInterstitialHtml(lineItem.getServerExtras());
        LogUtil.d(TAG, StringDecoder.decode("") + mHtml);
        mHtml = CreativeHelper.replaceMacro(mContext, mHtml);
        LogUtil.d(TAG, StringDecoder.decode("") + mHtml);
        if (!TextUtils.isEmpty(mHtml)) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return;
        }

        mVastXml = CreativeHelper.getInterstitialVast(lineItem.getServerExtras());
        LogUtil.d(TAG, StringDecoder.decode("") + mVastXml);
        mVastXml = CreativeHelper.replaceMacro(mContext, mVastXml);
        LogUtil.d(TAG, StringDecoder.decode("") + mVastXml);
        if (!TextUtils.isEmpty(mVastXml)) {
            mIsVast = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            // Called from the constructor, so the video download is already running before loadAd
            // is first called.
            initWithVast();
        }
    }

    /**
     * Builds a new view, wires its callbacks to the ad listener and registers it so
     * InterstitialActivity can find it in show, then starts loading. The load result arrives later
     * through the LoadListener, not from this method.
     */
    private void loadWithHtml() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        InterstitialAdView adView = new InterstitialAdView(mContext);

        adView.setAdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdListener().onAdClicked();
                LogUtil.d(TAG, StringDecoder.decode(""));
            }
        });
        adView.setAdLoadListener(new UrlOpener.LoadListener() {
            @Override
            public void onFinishLoad() {
                getAdListener().onAdLoaded();
            }

            @Override
            public void onFailLoad(int i, String error) {
                // CreativeHelper turns the view's numeric code and message into an AdError.
                getAdListener().onAdFailedToLoad(CreativeHelper.getAdError(i,error));
            }
        });
        adView.setAdShownListener(new InterstitialAdView.AdShownListener() {
            @Override
            public void onShown() {
                getAdListener().onAdShown();
                // The impression URL is sent on each onShown callback, after the listener has been
                // told.
                trackImp(mLineItem);
                LogUtil.d(TAG, StringDecoder.decode(""));
            }

            @Override
            public void onClose() {
                getAdListener().onAdClosed();
                LogUtil.d(TAG, StringDecoder.decode(""));
            }
        });
        InterstitialViewRegistry.getInstance().register(mHtml + mTime, adView);
        adView.loadHtml(mHtml);
    }

    /**
     * A registry hit skips parsing. Otherwise the parsed VAST is kept only when it is non-null and
     * isValid. With no data, mIsVastValid stays false and loadAd reports a failure.
     */
    private void initWithVast() {
        // 优先使用已经解析过的 VAST
        VastAdData vastAdData = VastAdRegistry.getInstance().find(mVastXml);
        if (vastAdData == null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            VAST vast = VastParser.parse(mVastXml);
            if (vast != null && vast.isValid()) {
                vastAdData = VastAdData.from(mContext, vast);
            }
        }else{
            LogUtil.d(TAG, StringDecoder.decode(""));
        }

        if (vastAdData != null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            mIsVastValid = true;
            VastAdRegistry.getInstance().register(mVastXml, vastAdData); // 记录解析过的 VAST 文件

            // 如果是 vast 类型，就去下载视频资源
            mIsVideoDownloading = true;
            LogUtil.d(TAG, StringDecoder.decode(""));

            // On completion the downloading flag is cleared first. Only if loadAd is waiting is
            // the deferred result delivered, and clearing mWaitVastDownload means it is delivered
            // once.
            VideoDownloader.download(mContext, vastAdData.getMediaFile().getValue(), new VideoDownloader.VideoDownloaderListener() {
                @Override
                public void onComplete(boolean success) {
                    LogUtil.d(TAG, StringDecoder.decode("") + success);
                    mIsVideoDownloading = false;
                    if (success) {
                        mVastVideoDownloaded = true;
                        if (mWaitVastDownload) {
                            // 如果用户已经请求广告，则这里通知用户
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
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * HTML goes to loadWithHtml. For VAST: invalid data fails, a running download defers the
     * answer, a finished download reports loaded, and a finished but failed download fails.
     */
    @Override
    protected void loadAd() {
        if (!mIsVast) {
            loadWithHtml();
        } else {
            if (mIsVastValid) {
                if (mIsVideoDownloading) { // 视频正在下载
                    mWaitVastDownload = true;
                } else if (mVastVideoDownloaded){
                    getAdListener().onAdLoaded();
                } else{
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("")));
                }
            } else {
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("")));
            }
        }
    }

    /**
     * The VAST listener is created once and reused on later show calls. It forwards only shown,
     * clicked and closed events and ignores the load and reward callbacks.
     */
    @Override
    protected void show() {
        if (mIsVast) {
            if (mListener == null) {
                mListener = new RewardedVideoAdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(AdError errorCode) {
                    }

                    @Override
                    public void onAdShown() {
                        getAdListener().onAdShown();
                        trackImp(mLineItem);
                    }

                    @Override
                    public void onAdClicked() {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        getAdListener().onAdClosed();
                        VastEventDispatcher.getInstance().unregister(mVastXml);
                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoCompleted() {

                    }

                    @Override
                    public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {

                    }

                    @Override
                    public void onRewardFailed(int reason) {

                    }

                    @Override
                    public void onRewardFailed() {

                    }
                };
            }
            // 注册接收器
            VastEventDispatcher.getInstance().register(mVastXml, mListener);

            // 进入视频播放页
            VastActivity.start(mContext, mVastXml);
        } else {
            // The orientation comes from the server extras and is passed with the view's registry
            // key.
            InterstitialActivity.start(mContext, mHtml + mTime, CreativeHelper.getInterstitialOrientation(mLineItem.getServerExtras()));
        }
    }

    /**
     * Reads the impression URL from the extras and macro-expands it. It is dispatched only when
     * the result is non-empty.
     */
    private void trackImp(ILineItem lineItem) {
        String url = CreativeHelper.getInterstitialImpTrack(lineItem.getServerExtras());
        LogUtil.d(TAG, StringDecoder.decode("") + url);
        url = CreativeHelper.replaceMacro(mContext, url);
        LogUtil.d(TAG, StringDecoder.decode("") + url);
        if (!TextUtils.isEmpty(url)) {
            UrlDispatcher.dispatchUrl(mContext, url);
        }
    }

    @Override
    protected void destroy() {
        // Only VAST instances hold a dispatcher registration. Unregistering here also releases it
        // when the ad is destroyed without being closed.
        if (mIsVast){
            VastEventDispatcher.getInstance().unregister(mVastXml);
        }
    }
}
