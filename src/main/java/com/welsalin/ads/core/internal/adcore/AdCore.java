/*
 * Abstract base that drives loading for one ad unit. loadAd checks state and SDK preconditions.
 * loadAdImpl then either reuses the cached mAdUnit or fetches it through ConfigRequest, and
 * doLoad/startMediator build one AdLoader whose kind depends on the config's load mode. Subclasses
 * supply adapters through createAdapter and wire the loader's callbacks in setMediatorListener;
 * those callbacks come back through the AdEventListener methods and are forwarded on the main
 * thread to whichever of the two listener kinds is set. A main-looper Handler carries the 5-second
 * retry after a network or config failure, the recurring config refresh timer and the queued
 * loader start, and destroy clears all of them.
 */
package com.welsalin.ads.core.internal.adcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseAdListener;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.LoadMode;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.adconfig.model.LineItemWrapper;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.debug.DebugHelper;
import com.welsalin.ads.core.internal.events.AdContentInfo2;
import com.welsalin.ads.core.internal.events.EventReporter;
import com.welsalin.ads.core.internal.listener.AdEventListener;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.AutoLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;
import com.welsalin.ads.core.internal.loader.SequentialLoader;
import com.welsalin.ads.core.internal.loader.WaterfallAdLoader;
import com.welsalin.ads.core.internal.loader.WaterfallLoader;
import com.welsalin.ads.core.internal.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the adapter wrapper type the loader produces. The loader's current, loaded and failed ads
 * are exposed as T, and every event callback is funnelled through this class before reaching the
 * app.
 */
public abstract class AdCore<T extends BaseAdWrapper> implements AdEventListener {

    /**
     * Starts as the ad type name. setAdUnitId appends a separator and the truncated unit id, first
     * cutting off any earlier suffix so that repeated calls do not keep growing it.
     */
    String TAG;

    /**
     * The only message the handler reacts to. It re-runs loadAdImpl as a retry unless destroy has
     * been called.
     */
    private final int MSG_RETRY = 1;

    /**
     * The two listener fields are mutually exclusive: each setAdListener overload clears the
     * other, so each event reaches at most one listener.
     */
    AdListener mAdListener;
    BaseAdListener mNewAdListener;
    /**
     * Null means the SDK-wide default filter applies. startMediator overwrites this field with the
     * resolved filter, so after the first load getLineItemFilter no longer returns null.
     */
    private LineItemFilter mLineItemFilter;
    /**
     * Holds only sizes accepted by setBannerAdSize. When set, it overrides whatever size the
     * fetched config carries.
     */
    private BannerAdSize mAdSize;
    AdConfig mAdConfig;
    Context mContext;
    /**
     * Created lazily on the first doLoad that has usable line items, then reused by later loads.
     * Config refreshes push new configs into it through setConfig.
     */
    AdLoader<T> mMediator;
    NetworkConfigs mNetworkConfigs;
    String mAdUnitId;
    /**
     * Null until a config fetch succeeds. Once set, loadAdImpl skips the network request and loads
     * straight away.
     */
    AdUnitConfig mAdUnit;
    /**
     * Bound to the main looper, so retries, refresh fetches and queued loader starts all run on
     * the UI thread.
     */
    private Handler mHandler;

    /**
     * 是否正在请求adunit
     */
    private boolean mIsRequestingAdUnit;

    /**
     * 开始请求adunit的时间
     */
    private long mStartRequestAdUnitConfigTime;

    /**
     * 开始加载的时间
     */
    private long mStartLoadTime;

    /**
     * 请求id
     */
    private String mRequestId;

    /**
     * 是否已经上报过请求adunit开始事件
     */
    private boolean mHasReportRequestAdUnitConfigStart;

    /**
     * 是否已经上报过请求adunit结束事件
     */
    private boolean mHasReportRequestAdUnitConfigEnd;
    /**
     * Together with the auto-load check in reportAdUnitStart, lets an auto-load unit track its
     * unit request only on the first loadAd. Other load modes track every call.
     */
    private boolean mHasReportAdUnitStart;

    /**
     * 是否为 WelsaLin M 广告位
     */
    boolean mIsWelsaLinM;
    /**
     * 此变量在 {@link #mIsWelsaLinM} 为true时候使用，用于记录聚合位
     */
    IAdUnit mParentAdUnit;
    /**
     * Set by destroy. loadAd, the retry message and the refresh timer all check it before doing
     * anything.
     */
    private boolean mIsDestroyed;

    /**
     * getAdType is abstract and is called here before subclass fields are initialised, so subclass
     * implementations must not depend on instance state.
     */
    AdCore(Context context) {
        this.TAG = getAdType().getName();
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_RETRY && !mIsDestroyed) {
                    loadAdImpl(true);
                }
            }
        };
        // Full-screen kinds (interstitial, rewarded video, mix full) start unmuted and every other
        // kind starts muted; setMuted can change this later.
        mAdConfig = new AdConfig();
        if (this instanceof InterstitialAdManager
                || this instanceof RewardedVideoAdCore
                || this instanceof MixFullAdManager) {
            mAdConfig.setMuted(false);
        } else {
            mAdConfig.setMuted(true);
        }
    }

    @NonNull
    protected abstract CachedAdProvider.ResultHolder createAdapter(AdLineItem lineItem);

    protected abstract AdType getAdType();

    /**
     * A null id becomes an empty string, which loadAd later rejects as an invalid request. Each
     * call also registers a freshly created config for the id with DebugHelper.
     */
    public void setAdUnitId(String adUnitId) {
        mAdUnitId = (adUnitId == null ? "" : adUnitId);
        // Strips the suffix added by a previous call before a new one is appended.
        if (TAG.contains(StringDecoder.decode(""))) {
            TAG = TAG.substring(0, TAG.indexOf(StringDecoder.decode("")));
        }
        TAG = TAG.concat(StringDecoder.decode(""))
                .concat(AdUnitConfig.truncateId(mAdUnitId));

        DebugHelper.getInstance().setAdUnit(getAdType(), AdUnitConfig.create(mAdUnitId, getAdType()), false);

        LogUtil.d(TAG, StringDecoder.decode(""));
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public IAdUnit getAdUnit() {
        return mAdUnit;
    }

    public void setAdListener(AdListener adListener) {
        this.mAdListener = adListener;
        this.mNewAdListener = null;
    }

    public void setAdListener(BaseAdListener baseAdListener) {
        this.mNewAdListener = baseAdListener;
        this.mAdListener = null;
    }

    public AdListener getOldAdListener() {
        return mAdListener;
    }

    public BaseAdListener getAdListener() {
        return mNewAdListener;
    }

    /**
     * Null, SMART_BANNER and UNKNOWN are rejected with an error log and leave mAdSize unchanged.
     * The config is still updated with the current mAdSize, so a rejected size after an accepted
     * one keeps the earlier size.
     */
    public void setBannerAdSize(BannerAdSize adSize) {
        if (adSize == null) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        } else if (adSize == BannerAdSize.SMART_BANNER) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        } else if (adSize == BannerAdSize.UNKNOWN) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        } else {
            this.mAdSize = adSize;
            LogUtil.d(TAG, StringDecoder.decode("") + adSize.name());
        }
        mAdConfig.setBannerAdSize(this.mAdSize);
    }

    @Nullable
    public BannerAdSize getBannerAdSize() {
        // Precedence is the explicit size first, then the size from the fetched config, otherwise
        // null.
        BannerAdSize bannerAdSize = this.mAdSize;
        // 如果没有传入广告大小 尝试从配置去取广告位大小
        if (bannerAdSize == null && mAdUnit != null) {
            bannerAdSize = mAdUnit.getBannerAdSize();
        }
        return bannerAdSize;
    }

    void requestAdUnitFinish(AdUnitConfig adUnitConfig) {
        // Called by both the initial and the refresh fetch callbacks, so an explicitly set banner
        // size survives every config replacement. A null config is ignored.
        if (adUnitConfig != null && mAdSize != null) {
            adUnitConfig.setBannerAdSize(mAdSize);
        }
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.mNetworkConfigs = networkConfigs;
    }

    public NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    public void setExpressAdSize(AdSize expressSize) {
        mAdConfig.setExpressAdSize(expressSize);
    }

    public AdSize getExpressAdSize() {
        return mAdConfig.getExpressAdSize();
    }

    public void setMuted(boolean muted) {
        mAdConfig.setMuted(muted);
    }

    public boolean isMuted() {
        return mAdConfig.isMuted();
    }

    /**
     * Kept only for API compatibility; the flag is neither stored nor used.
     */
    public void setReuseAdapter(boolean reuseAdapter) {
        // Do nothing.
    }

    public void setLineItemFilter(LineItemFilter filter) {
        // Any non-null filter logs an error, but it is still stored and used.
        if (filter != null) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        }
        this.mLineItemFilter = filter;
    }

    public LineItemFilter getLineItemFilter() {
        return mLineItemFilter;
    }

    private LineItemFilter getLineItemFilterOrDefault() {
        return (mLineItemFilter == null ? WelsaLinAds.getDefault().getLineItemFilter() : mLineItemFilter);
    }

    public boolean isLoading() {
        // False before the first successful doLoad, because no loader exists yet.
        return (mMediator != null && mMediator.isLoading());
    }

    public synchronized void loadAd() {
        // Early returns in order: destroyed, a config fetch already in flight, then the loader
        // busy. An AutoLoader is let through even while loading, so repeated calls reach it.
        if (mIsDestroyed) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return;
        }
        if (mIsRequestingAdUnit) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return;
        }
        // AutoLoader 正在加载时仍然继续
        if (isLoading() && !(mMediator instanceof AutoLoader)) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return;
        }

        // Tracking and the start timestamp come before the init, app id and unit id checks.
        // Rejected requests are therefore still tracked, and their failure carries an elapsed
        // time.
        reportAdUnitStart();

        mStartLoadTime = System.currentTimeMillis();

        // Precondition failures report INVALID_REQUEST once and schedule no retry, unlike network
        // or config failures.
        if (!WelsaLinAds.getDefault().isInited()) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), StringDecoder.decode(""));
            return;
        }

        if (TextUtils.isEmpty(WelsaLinAds.getDefault().getAppId())) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), StringDecoder.decode(""));
            return;
        }

        if (TextUtils.isEmpty(mAdUnitId)) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), StringDecoder.decode(""));
            return;
        }

        // 加载广告
        loadAdImpl(false);
    }

    /**
     * 上报 AdUnitRequest
     */
    private synchronized void reportAdUnitStart() {
        // Uses the fetched config when there is one, otherwise a fresh placeholder. The request id
        // generated here is stored in mRequestId and later copied onto the fetched config, so all
        // events of one load share it.
        AdUnitConfig adUnitConfig = mAdUnit;
        if (adUnitConfig == null) {
            adUnitConfig = AdUnitConfig.create(mAdUnitId, getAdType());
        }

        if (this instanceof FeedAdManager) {
            // For feed units the manager's adCount is passed as the display type.
            adUnitConfig.setDisplayType(((FeedAdManager) this).adCount);
        }

        // 设置是否为SNebula M 广告位
        adUnitConfig.setEnabled(mIsWelsaLinM);
        // 设置父广告位
        adUnitConfig.setParentUnit(mParentAdUnit);

        // When the start was already reported and the config is in auto-load mode, no new request
        // id is generated, so mRequestId keeps the first load's value.
        if (mHasReportAdUnitStart && isAutoLoadMode(adUnitConfig)) {
            return;
        }
        mHasReportAdUnitStart = true;
        adUnitConfig.generateRequestId();
        mRequestId = adUnitConfig.getRequestId();
        WelsaLinAdsTracker.getInstance().trackAdUnitRequest(adUnitConfig);
    }

    /**
     * 是否是自动加载模式
     *
     * @param adUnitConfig 广告位配置
     * @return true：是 false：不是
     */
    private boolean isAutoLoadMode(AdUnitConfig adUnitConfig) {
        // A null config or a null load mode both count as not auto-load, so callers fall back to
        // per-call reporting.
        if (adUnitConfig == null) {
            return false;
        }
        LoadMode loadMode = adUnitConfig.getLoadMode();
        if (loadMode == null) {
            return false;
        }

        return loadMode.getMode() == LoadMode.Mode.AUTO_LOAD;
    }

    private void loadAdImpl(boolean isRetry) {
        // isRetry is true only when the handler's retry message runs this. Listeners hear about a
        // failure only on the first attempt; retries continue silently every 5 s while the network
        // stays down, because needRetryLoad always returns true.
        if (!NetworkUtil.isNetworkAvailable(mContext.getApplicationContext())) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            if (!isRetry) {
                reportAdFailedToLoad(AdError.NETWORK_ERROR(), StringDecoder.decode(""));
            }
            if (needRetryLoad()) {
                retryDelayLoad();
            }
            return;
        }

        // 开始请求
        mStartRequestAdUnitConfigTime = System.currentTimeMillis();
        reportRequestAdUnitConfigStart();

        LogUtil.d(TAG, StringDecoder.decode(""));

        // Cached config path: the end event is reported with error code 1, cost close to zero and
        // no fetch, then loading starts at once.
        if (mAdUnit != null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            reportRequestAdUnitConfigEnd(1, StringDecoder.decode(""),
                    System.currentTimeMillis() - mStartRequestAdUnitConfigTime, StringDecoder.decode(""));
            // 加载广告
            doLoad();
        } else {
            // Blocks further loadAd calls until the callback runs. The callback clears it at its
            // end on both the success and the failure path.
            mIsRequestingAdUnit = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            ConfigRequest.getInstance().requestAdUnitConfig(mContext.getApplicationContext(), mAdUnitId, new ConfigRequest.AdUnitCallback() {
                @Override
                public void onResult(@Nullable AdUnitConfig adUnitConfig, int sdkError, String errorMsg, String source) {
                    reportRequestAdUnitConfigEnd(sdkError, errorMsg,
                            System.currentTimeMillis()
                                    - mStartRequestAdUnitConfigTime,
                            source);

                    if (adUnitConfig != null) {
                        // Copies the request id from reportAdUnitStart so events for the fetched
                        // config match those already sent.
                        adUnitConfig.setRequestId(mRequestId);
                        DebugHelper.getInstance().setAdUnit(getAdType(), adUnitConfig, true);
                    }
                    // Runs before the null check; requestAdUnitFinish ignores a null config.
                    requestAdUnitFinish(adUnitConfig);
                    if (adUnitConfig == null) {
                        LogUtil.d(TAG, StringDecoder.decode(""));
                        if (!isRetry) {
                            reportAdFailedToLoad(AdError.INTERNAL_ERROR(), StringDecoder.decode(""));
                        }
                        if (needRetryLoad()) {
                            retryDelayLoad();
                        }
                    } else {
                        LogUtil.d(TAG, StringDecoder.decode(""));

                        // The fetched object replaces the placeholder that reportAdUnitStart
                        // flagged, so the enabled flag and the parent unit are applied again here.
                        mAdUnit = adUnitConfig;
                        // 如果这个是SNebula M 广告位
                        if (mIsWelsaLinM) {
                            mAdUnit.setEnabled(true);
                            mAdUnit.setParentUnit(getParentAdUnit());
                        }

                        // 加载广告
                        if (isRetry) {
                            if (isAutoLoadMode(mAdUnit)) {
                                LogUtil.d(TAG, StringDecoder.decode(""));
                                doLoad();
                            } else if (AdCore.this instanceof BannerAdCore) {
                                LogUtil.d(TAG, StringDecoder.decode(""));
                                doLoad();
                            } else {
                                LogUtil.d(TAG, StringDecoder.decode(""));
                            }
                        } else {
                            LogUtil.d(TAG, StringDecoder.decode(""));
                            doLoad();
                        }

                        // 为这个AdUnit重新设置更新定时器
                        updateAdUnitAfterRefreshInterval();
                    }
                    mIsRequestingAdUnit = false;
                }
            });
        }
    }

    private void updateAdUnitAfterRefreshInterval() {
        // Delay is the refresh interval minus the time since the last request. For example, an
        // interval of 60000 ms with the last request 20000 ms ago fires after 40000 ms. A negative
        // delay makes the Handler run it as soon as possible.
        if (mIsDestroyed) {
            return;
        }
        long requestTime = ConfigRequest.getInstance().getLastRequestTime(mContext, mAdUnitId);
        long refreshInterval = ConfigRequest.getInstance().getRetryInterval(mContext, mAdUnitId);
        long elapsed = System.currentTimeMillis() - requestTime;
        long costTime = refreshInterval - elapsed;
        LogUtil.d(TAG, StringDecoder.decode("") + requestTime
                + StringDecoder.decode("") + refreshInterval
                + StringDecoder.decode("") + elapsed
                + StringDecoder.decode("") + costTime);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, StringDecoder.decode(""));
                ConfigRequest.getInstance().requestAdUnitConfig(mContext.getApplicationContext(), mAdUnitId, new ConfigRequest.AdUnitCallback() {
                    @Override
                    public void onResult(@Nullable AdUnitConfig adUnitConfig, int sdkError, String errorMsg, String source) {
                        LogUtil.d(TAG, StringDecoder.decode(""));
                        // The result replaces mAdUnit only when non-null. A failed refresh keeps
                        // the old config, and in both cases the timer is rescheduled, so the chain
                        // runs until destroy removes the handler callbacks.
                        requestAdUnitFinish(adUnitConfig);
                        if (adUnitConfig == null) {
                            LogUtil.d(TAG, StringDecoder.decode(""));
                        } else {
                            LogUtil.d(TAG, StringDecoder.decode(""));

                            mAdUnit = adUnitConfig;
                            // 如果这个是SNebula M 广告位
                            if (mIsWelsaLinM) {
                                mAdUnit.setEnabled(true);
                                mAdUnit.setParentUnit(getParentAdUnit());
                            }

                            DebugHelper.getInstance().setAdUnit(getAdType(), adUnitConfig, true);

                            // Only an existing loader needs the new config; a loader built later
                            // reads mAdUnit directly.
                            if (mMediator != null) {
                                LogUtil.d(TAG, StringDecoder.decode(""));
                                mMediator.setConfig(mAdUnit);
                            }
                        }
                        updateAdUnitAfterRefreshInterval();
                    }
                });
            }
        }, costTime);
    }

    /**
     * 是否在加载失败之后重试加载
     *
     * @return true：重试
     */
    private boolean needRetryLoad() {
        // Always true, so every network or config failure schedules another attempt.
        return true;
    }

    private void retryDelayLoad() {
        // Removing pending messages first keeps at most one retry queued; the delay is 5 * 1000 =
        // 5000 ms.
        mHandler.removeMessages(MSG_RETRY);
        mHandler.sendEmptyMessageDelayed(MSG_RETRY, 5 * 1000);
    }

    /**
     * Report the event of request ad config start
     */
    private synchronized void reportRequestAdUnitConfigStart() {
        // Never sent for units flagged with mIsWelsaLinM. In auto-load mode only the first is
        // sent, but while mAdUnit is still null the auto-load check is false, so every attempt
        // reports until a config arrives.
        if (mHasReportRequestAdUnitConfigStart && isAutoLoadMode(mAdUnit)) {
            return;
        }
        if (mIsWelsaLinM) {
            return;
        }
        mHasReportRequestAdUnitConfigStart = true;
        JSONObject jsonEventData = new JSONObject();
        try {
            jsonEventData.put(StringDecoder.decode(""), 2002);
            jsonEventData.put(StringDecoder.decode(""), mAdUnitId);
            jsonEventData.put(StringDecoder.decode(""), getAdType().getType());
            jsonEventData.put(StringDecoder.decode(""), mRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report(jsonEventData);
    }

    /**
     * Report the event of request ad config end
     */
    private void reportRequestAdUnitConfigEnd(int sdkError, String errorMsg, long costTime, String source) {
        // Uses the same gating as the start event. The rule falls back to an empty string when no
        // config exists, and the cost is nested in a stats object as a string together with the
        // source.
        if (mHasReportRequestAdUnitConfigEnd && isAutoLoadMode(mAdUnit)) {
            return;
        }
        if (mIsWelsaLinM) {
            return;
        }
        mHasReportRequestAdUnitConfigEnd = true;
        JSONObject jsonEventData = new JSONObject();
        try {
            jsonEventData.put(StringDecoder.decode(""), 2003);
            jsonEventData.put(StringDecoder.decode(""), mAdUnitId);
            jsonEventData.put(StringDecoder.decode(""), (mAdUnit != null
                    ? mAdUnit.getAdType().getType()
                    : getAdType().getType()));
            jsonEventData.put(StringDecoder.decode(""), sdkError);
            jsonEventData.put(StringDecoder.decode(""), errorMsg);
            jsonEventData.put(StringDecoder.decode(""), mRequestId);
            jsonEventData.put(StringDecoder.decode(""), (mAdUnit != null
                    ? mAdUnit.getRule()
                    : ""));

            JSONObject stats = new JSONObject();
            stats.put(StringDecoder.decode(""), String.valueOf(costTime));
            stats.put(StringDecoder.decode(""), source);
            jsonEventData.put(StringDecoder.decode(""), stats);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report(jsonEventData);
    }

    private void doLoad() {
        // Fails when there is no config or no line item passes the filter. A non-zero group id
        // turns the error into BLOCKED carrying that id, otherwise INVALID_REQUEST; no retry
        // follows.
        if (mAdUnit == null || !mAdUnit.hasLineItem(getLineItemFilterOrDefault())) {
            int groupId = (mAdUnit != null ? mAdUnit.getGroupId() : 0);
            String errorMsg = String.format(Locale.getDefault(), StringDecoder.decode(""), groupId);

            LogUtil.e(TAG, errorMsg + StringDecoder.decode(""));

            reportAdFailedToLoad(groupId != 0 ? AdError.BLOCKED().setBlockedCode(groupId) : AdError.INVALID_REQUEST(),
                    errorMsg + StringDecoder.decode(""));
            return;
        }
        LogUtil.d(TAG, StringDecoder.decode("") + mAdUnit.getName());
        startMediator();
    }

    abstract void setMediatorListener(AdLoader<T> mediator);

    private void startMediator() {
        // The loader is built only once. WORTH_FIRST gives WaterfallLoader and AUTO_LOAD gives
        // AutoLoader with its own config; any other mode gives SequentialLoader, or
        // WaterfallAdLoader when isUseWaterfallCacheAdFirst is true.
        if (mMediator == null) {
            mLineItemFilter = getLineItemFilterOrDefault();
            // Every line item the loader wants to try is turned into an adapter by the subclass's
            // createAdapter.
            CachedAdProvider adProvider = new CachedAdProvider() {
                @Override
                @NonNull
                public ResultHolder load(AdLineItem lineItem) {
                    return createAdapter(lineItem);
                }
            };
            LogUtil.d(TAG, StringDecoder.decode("") + mAdUnit.getLoadMode().getMode());
            if (mAdUnit.getLoadMode().getMode() == LoadMode.Mode.WORTH_FIRST) {
                mMediator = new WaterfallLoader<>(mAdUnit, mLineItemFilter, adProvider);
            } else if (mAdUnit.getLoadMode().getMode() == LoadMode.Mode.AUTO_LOAD) {
                mMediator = new AutoLoader<>(mAdUnit, mLineItemFilter, mAdUnit.getLoadMode().getAutoLoadConfig(), adProvider);
            } else {

                // 普通加载模式，只有在useWaterfallCacheAdFirst配置为true时候使用WaterfallAdLoader
                if (!mAdUnit.getLoadMode().isUseWaterfallCacheAdFirst()) {
                    mMediator = new SequentialLoader<>(mAdUnit, mLineItemFilter, adProvider);
                } else {
                    mMediator = new WaterfallAdLoader<>(mAdUnit, mLineItemFilter, adProvider);
                }
            }
            // Must follow creation so the subclass can attach its callbacks before the first load
            // is posted.
            setMediatorListener(mMediator);
        }
        // The load is posted rather than called, so it always runs on the main thread after the
        // current call returns. A destroy in between removes it from the queue.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMediator.load();
            }
        });
    }

    private void reportAdFailedToLoad(final AdError error, final String logExtraMsg) {
        // Annotates the error as unit-level with the time since mStartLoadTime, for example 300 ms
        // if loadAd ran at t=1000 and this runs at t=1300. It is then delivered with an empty
        // network id and tracked against a placeholder config carrying the request id when none
        // was fetched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AdError newError = error
                        .innerMessage(logExtraMsg)
                        .setIsAdUnitLevelError(true, mAdUnit)
                        .setAdUnitFailedSpentTime(System.currentTimeMillis() - mStartLoadTime);
                onAdFailedToLoad("", newError);
                try {
                    AdUnitConfig adUnit = mAdUnit;
                    if (adUnit == null) {
                        adUnit = AdUnitConfig.create(mAdUnitId, getAdType());
                        adUnit.setRequestId(mRequestId);
                        adUnit.setEnabled(mIsWelsaLinM);
                    }
                    WelsaLinAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit, newError);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isReady() {
        // Same check as isReady with no placement id.
        return isReady(null);
    }

    public boolean isReady(String id) {
        // Readiness is simply whether the loader has a current ad. Every call also emits a
        // tracking event through trackReady, unlike getReadyAdapter.
        LogUtil.d(TAG, StringDecoder.decode("") + id);
        T adWrapper = null;
        if (mMediator != null) {
            adWrapper = mMediator.getCurrentAd();
        }

        boolean isReady = (adWrapper != null);

        trackReady(isReady, adWrapper, id);

        return isReady;
    }

    private void trackReady(boolean ready, T readyAd, String id) {

        // 没有加载出广告，或者是 WelsaLinM 互转广告不上报这个事件
        if (null == readyAd || readyAd.getIsWelsaLinM()) {
            return;
        }

        JSONObject jsonEventData = new JSONObject();
        try {
            jsonEventData.put(StringDecoder.decode(""), 3002);
            jsonEventData.put(StringDecoder.decode(""), (ready ? 14 : 15));
            jsonEventData.put(StringDecoder.decode(""), mAdUnitId);
            jsonEventData.put(StringDecoder.decode(""), (mAdUnit != null
                    ? mAdUnit.getAdType().getType()
                    : getAdType().getType()));
            if (!TextUtils.isEmpty(id)) {
                jsonEventData.put(StringDecoder.decode(""), id);
            }
            if (ready) {
                AdLineItem lineItem = (AdLineItem) readyAd.getLineItem();
                jsonEventData.put(StringDecoder.decode(""), lineItem.getLineItemId());
                jsonEventData.put(StringDecoder.decode(""), lineItem.getAdType().getType());
                jsonEventData.put(StringDecoder.decode(""), lineItem.getNetwork().getNetworkId());
                jsonEventData.put(StringDecoder.decode(""), readyAd.getMediationVersion());
                jsonEventData.put(StringDecoder.decode(""), readyAd.getNetworkSdkVersion());
                jsonEventData.put(StringDecoder.decode(""), lineItem.getTag());

                // 如果是feed广告，需要上报列表的长度
                JSONObject extendsJson = new JSONObject();
                extendsJson.put(StringDecoder.decode(""), lineItem.getNetworkAdUnitId());
                // Feed loaders add the size of their loaded list to the nested extras object.
                if (readyAd instanceof NativeFeedAdLoader) {
                    NativeFeedAdLoader nativeFeedAdLoader = (NativeFeedAdLoader) readyAd;
                    int loadedFeedListCount = nativeFeedAdLoader.getLoadedFeedListCount();
                    extendsJson.put(StringDecoder.decode(""), String.valueOf(loadedFeedListCount));
                }
                jsonEventData.put(StringDecoder.decode(""), extendsJson);
            }
        } catch (Exception | Error e) {
            // Any failure while building the payload is swallowed and the partially filled object
            // is still reported.
            e.printStackTrace();
        }
        EventReporter.report(jsonEventData);
    }

    @Nullable
    public T getReadyAdapter() {
        return mMediator != null ? mMediator.getCurrentAd() : null;
    }

    public ILineItem getReadyLineItem() {
        T adWrapper = getReadyAdapter();
        return adWrapper != null ? adWrapper.getLineItem() : null;
    }

    @Nullable
    public List<T> getReadyAdapterList() {
        return mMediator != null ? mMediator.getLoadedAds() : null;
    }

    public List<BaseAdWrapper> getRaList() {
        List<T> list = getReadyAdapterList();
        // Copies into a new list of the base wrapper type; null when no loader exists yet.
        return list != null ? new ArrayList<BaseAdWrapper>(list) : null;
    }

    @Nullable
    List<T> getAdapterList() {
        return mMediator != null ? mMediator.getFailedAds() : null;
    }

    public void destroy() {
        // Setting the flag first stops any handler work that is already running from continuing.
        // Removing all callbacks drops the pending retry, the refresh timer and any queued loader
        // start; listeners are kept, but later loadAd calls return at once.
        mIsDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);

        AdLoader<T> mediator = mMediator;
        if (mediator != null) {
            mediator.reset();
        }
    }

    void runOnUiThread(final Runnable action) {
        // On the main thread the action runs inline, so callbacks raised there are delivered
        // synchronously and in order; other threads post to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            action.run();
                        }
                    }
            );
        }
    }

    SecondaryLineItem getSecondaryLineItem(AdLineItem adLineItem) {
        // Null when no loader exists or the loader cannot create a wrapper for the line item.
        if (mMediator == null) {
            return null;
        }
        T adWrapper = mMediator.createAd(adLineItem);
        if (adWrapper == null) {
            return null;
        }
        return adWrapper.getSecondaryLineItem();
    }

    /**
     * 统一为回调层生成 ILineItem，
     * Rewarded video 特殊处理
     *
     * @param adLineItem ad line item
     * @return ILineItem
     */
    ILineItem generateCallbackLineItem(AdLineItem adLineItem) {
        // Clears any earlier value first, so a line item reused across callbacks only carries an
        // id when the current wrapper is rewarded video.
        adLineItem.setRWVVID(null);
        if (mMediator != null) {
            T adWrapper = mMediator.createAd(adLineItem);
            if (adWrapper instanceof RewardedVideoAdBase) {
                adLineItem.setRWVVID(((RewardedVideoAdBase) adWrapper).getRwvvId());
            }
        }
        return LineItemWrapper
                .newBuilder()
                .setLineItem(adLineItem)
                .setSecondaryLineItem2(getSecondaryLineItem(adLineItem))
                .build();
    }

    /**
     * Hook for subclasses, called on the main thread before the listener. Its exceptions are
     * caught so the listener is still notified.
     */
    protected void onAdLoaded() {
        //Do nothing actually
    }

    @Override
    public void onAdLoaded(final String adNetworkId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded();
                    } else if (mNewAdListener != null) {
                        // Only the new-style listener receives a line item, looked up in mAdUnit
                        // by network id and wrapped by generateCallbackLineItem; the old-style
                        // listener gets no arguments.
                        AdLineItem adLineItem = mAdUnit.findLineItem(adNetworkId);
                        mNewAdListener.onAdLoaded(generateCallbackLineItem(adLineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void onAdShown() {
        //Do nothing actually
    }

    @Override
    public void onAdShown(final String adNetworkId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Subclass hook first, then the listener; each step is guarded separately.
                    onAdShown();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdShown();
                    } else if (mNewAdListener != null) {
                        AdLineItem adLineItem = mAdUnit.findLineItem(adNetworkId);
                        mNewAdListener.onAdShown(generateCallbackLineItem(adLineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClicked(final String adNetworkId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked();
                    } else if (mNewAdListener != null) {
                        // Same listener selection and line item lookup as the loaded and shown
                        // events.
                        AdLineItem adLineItem = mAdUnit.findLineItem(adNetworkId);
                        mNewAdListener.onAdClicked(generateCallbackLineItem(adLineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClosed(final String adNetworkId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClosed();
                    } else if (mNewAdListener != null) {
                        AdLineItem adLineItem = mAdUnit.findLineItem(adNetworkId);
                        mNewAdListener.onAdClosed(generateCallbackLineItem(adLineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs on the calling thread right away, not posted, so off the main thread it can be
        // tracked before the listener is called.
        WelsaLinAdsTracker.getInstance().trackAdUnitClosed(mAdUnit);
    }

    /**
     * Hook for subclasses, given only the error; the base implementation ignores it.
     */
    protected void onAdFailedToLoad(AdError error) {
        //Do nothing actually
    }

    @Override
    public void onAdFailedToLoad(final String adNetworkId, final AdError error) {
        // Logged on the caller's thread; the subclass hook and the listener then run on the main
        // thread.
        LogUtil.e(TAG, StringDecoder.decode("") + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onAdFailedToLoad(error);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(error);
                    } else if (mNewAdListener != null) {
                        // The new-style listener receives only the error; no line item is built
                        // for failures.
                        mNewAdListener.onAdFailedToLoad(error);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void enterAdScene() {
        // Same as the id variant with no placement id.
        enterAdScene(null);
    }

    public void enterAdScene(final String id) {
        LogUtil.d(TAG, StringDecoder.decode("") + id);
        T readyAdapter = getReadyAdapter();
        boolean isReady = readyAdapter != null;

        // Returns without an event when nothing is ready or the ready ad is flagged by
        // getIsWelsaLinM. Otherwise one scene-entry event is sent carrying the ready ad's line
        // item and secondary line item.
        if (readyAdapter == null || readyAdapter.getIsWelsaLinM()) {
            return;
        }
        String reason = null;
        if (!isReady) {
            reason = StringDecoder.decode(isLoading() ? "" : "");
        }

        EventReporter.trackLoad(AdContentInfo2
                .newBuilder()
                .setCount(2005)
                .setName(id)
                .setAdConfig(mAdUnit)
                .setAdContent(isReady ? (AdLineItem) readyAdapter.getLineItem() : null)
                .setSecondaryLineItem((isReady ? readyAdapter.getSecondaryLineItem() : null))
                .setSlot(isReady ? 16 : 6)
                .setId(reason)
                .build());
    }

    /**
     * Called by subclasses with the wrapper they found for a show call. A null or
     * getIsWelsaLinM-flagged wrapper sends nothing; otherwise an event like the one in
     * enterAdScene is sent.
     */
    protected void reportAdUnitCallShow(BaseAdWrapper baseAdWrapper, String id) {
        boolean isFound = baseAdWrapper != null;
        String reason = null;
        if (!isFound) {
            reason = StringDecoder.decode(isLoading() ? "" : "");
        }

        if (baseAdWrapper == null || baseAdWrapper.getIsWelsaLinM()) {
            return;
        }
        EventReporter.trackLoad(AdContentInfo2
                .newBuilder()
                .setCount(2004)
                .setName(id)
                .setAdConfig(mAdUnit)
                .setAdContent(isFound ? (AdLineItem) baseAdWrapper.getLineItem() : null)
                .setSecondaryLineItem((isFound ? baseAdWrapper.getSecondaryLineItem() : null))
                .setSlot(isFound ? 16 : 6)
                .setId(reason)
                .build());
    }

    public void setIsWelsaLinM(boolean isSneb, IAdUnit parentUnit) {
        // Both values are read when loading starts and again when a config arrives, so setting
        // them after loadAd only affects later steps.
        this.mIsWelsaLinM = isSneb;
        this.mParentAdUnit = parentUnit;
    }

    public boolean getIsWelsaLinM() {
        return mIsWelsaLinM;
    }

    public IAdUnit getParentAdUnit() {
        return mParentAdUnit;
    }
}
