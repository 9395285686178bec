/*
 * Runs one banner ad slot. It builds banner adapters for line items, puts the loaded ad's view
 * into a FrameLayout supplied by the caller, and schedules further loads through a Handler on the
 * main thread. createAdapter turns away line items of another ad type and line items over their
 * frequency caps, and it configures each CustomBanner it accepts. Both a shown ad and a failed
 * load start the refresh timer; each tick then either loads again or tries again after five
 * seconds. loadAdUnity switches to a floating mode in which a FloatingViewController also shows
 * the container, and whether it is showing affects the refresh decision.
 */
package com.welsalin.ads.core.internal.adcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.UnityAdPosition;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.impression.VisibilityTracker;
import com.welsalin.ads.core.internal.loader.AdLoader;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;

public class BannerAdCore extends AdCore<BannerAd> {

    // 自动刷新消息
    private final int MSG_AUTO_REFRESH = 0;
    /**
     * Created on the first startAutoRefresh and tied to the main looper, so autoRefresh runs on
     * the UI thread where the container's views are read and changed.
     */
    private Handler mAutoRefreshHandler;

    /**
     * Set by onWindowVisibilityChanged. It starts at 0, which is the value of View.VISIBLE, so the
     * window counts as visible until told otherwise.
     */
    private int mWindowVisibility;

    // 下面是Unity相关
    private boolean mIsLoadUnity;
    /**
     * hideUnity clears this and every showUnity sets it. While it is false, onAdLoaded does not
     * bring the floating view back.
     */
    private boolean mShowUnityAfterFirstLoaded = true;
    private FloatingViewController mUnityViewer;

    private FrameLayout mContainer;

    // 当前广告是属于适配器的
    private boolean mInAdapter;


    public BannerAdCore(Context context, FrameLayout container) {
        super(context);
        mContainer = container;
    }


    @Override
    protected AdType getAdType() {
        return AdType.Banner;
    }

    @Override
    void setMediatorListener(AdLoader<BannerAd> mediator) {
        mediator.setLoadListener(this);
    }

    @NonNull
    @Override
    protected CachedAdProvider.ResultHolder createAdapter(AdLineItem adLineItem) {
        // The branches below set exactly one of ret.value or ret.error.
        CachedAdProvider.ResultHolder ret = new CachedAdProvider.ResultHolder<>();

        if (adLineItem.getAdType() == AdType.Banner) {
            // The count cap is checked before the time cap. A line item over both caps reports
            // only the count error, with the TimedLimit text added.
            if (FrequencyCapManager.getInstance().isCountCapped(adLineItem)) {
                ret.error = AdError.OVER_IMP_CAP()
                        .appendError(adLineItem.getTimedLimit().toString());//用户达到展示次数限制
            } else if (FrequencyCapManager.getInstance().isTimeCapped(adLineItem)) {
                ret.error = AdError.IN_IMP_PACE()
                        .appendError(adLineItem.getIntervalLimit().toString());//用户达到时间频率限制
            } else {
                // An adapter that is null or is not a CustomBanner becomes an INVALID_REQUEST
                // error; the last part of the message depends on whether the adapter was null.
                BaseAdWrapper adapter = AdFactory.createAd(mContext, adLineItem);
                if (adapter instanceof CustomBanner) {
                    ret.value = adapter;

                    // 给banner赋值
                    CustomBanner banner = (CustomBanner) adapter;
                    // The accepted banner gets this core's network configs and ad config before it
                    // goes back to the loader.
                    banner.setNetworkConfigs(mNetworkConfigs);
                    banner.setAdConfig(mAdConfig);

                    // 判断是否为SNebulaM
                    if (adLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
                        banner.setIsWelsaLinM(true);
                    }
                } else {
                    ret.error = AdError.INVALID_REQUEST()
                            .appendError(StringDecoder.decode("") + adLineItem.getAdapterClassName() +
                                    StringDecoder.decode("") +
                                    StringDecoder.decode(adapter != null ? "" : ""));
                }
            }
        } else {
            ret.error = AdError.INVALID_REQUEST()
                    .appendError(StringDecoder.decode("") + adLineItem.getAdType().getName() + StringDecoder.decode(""));
        }
        return ret;
    }

    public void setInAdapter(boolean inAdapter) {
        mInAdapter = inAdapter;
    }

    public void onWindowVisibilityChanged(int visibility) {
        mWindowVisibility = visibility;
    }

    private boolean isWindowVisibility() {
        return mWindowVisibility == View.VISIBLE;
    }

    @Override
    protected void onAdLoaded() {
        // Inside an adapter, the loaded view is not placed in the container here.
        if (mInAdapter) {
            // 如果在适配器里面，就直接返回了
            return;
        }

        BannerAd readyAdapter = getReadyAdapter();
        if (readyAdapter != null) {
            View adView = null;
            // Exceptions and Errors thrown by adapter code are caught and printed. The ad then
            // counts as having no view, and the container is left as it is.
            try {
                adView = readyAdapter.innerGetAdView();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            if (adView != null) {
                // If the view is already the first child, it is not removed and added again.
                if (mContainer.getChildCount() > 0 && adView == mContainer.getChildAt(0)) {
                    // 如果是同一个view就返回了
                    LogUtil.e(TAG, StringDecoder.decode(""));

                } else {
                    // The view is detached from any earlier parent first, because addView throws
                    // if the child still has a parent.
                    ViewUtil.removeFromParent(adView);

                    // 在显示之前把容器view清空
                    mContainer.removeAllViews();
                    mContainer.addView(adView);
                    // Adding the view to a FrameLayout gives it FrameLayout.LayoutParams, so this
                    // cast holds; the banner is then centred.
                    FrameLayout.LayoutParams adViewLayoutParams =
                            (FrameLayout.LayoutParams) adView.getLayoutParams();
                    adViewLayoutParams.gravity = Gravity.CENTER;
                    adView.setLayoutParams(adViewLayoutParams);
                    if (mIsLoadUnity) {
                        // 第一次load Unity的时候，原生广告也展示出来
                        // 如果第一次load Unity 之后，隐藏了unity,则广告加载成功之后，不再显示Unity
                        if (mShowUnityAfterFirstLoaded && (mUnityViewer == null || !mUnityViewer.isShowing())) {
                            showUnity();
                        }
                    }
                }

            }
        }
    }

    @Override
    protected void onAdFailedToLoad(AdError adError) {
        // The timer is started only when an ad unit is set, because startAutoRefresh reads the
        // refresh settings from it.
        if (mAdUnit != null) {
            startAutoRefresh();
        }
    }

    @Override
    protected void onAdShown() {
        // Every time an ad is shown the countdown restarts, so refresh timing counts from the most
        // recent display.
        startAutoRefresh();
    }

    private void startAutoRefresh() {
        // If the ad unit has no banner refresh, no message is posted and the current banner stays
        // until some other code loads again.
        if (mAdUnit.hasBannerRefresh()) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            if (mAutoRefreshHandler == null) {
                mAutoRefreshHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == MSG_AUTO_REFRESH) {
                            autoRefresh();
                        }
                    }
                };
            }
            int refreshSeconds = mAdUnit.getBannerRefreshInterval();
            LogUtil.d(TAG, StringDecoder.decode("") + refreshSeconds + StringDecoder.decode(""));
            // Clearing the pending message first means that restarting the timer replaces the old
            // countdown instead of adding a second one.
            mAutoRefreshHandler.removeMessages(MSG_AUTO_REFRESH);
            mAutoRefreshHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, refreshSeconds);

        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * 自动刷新
     * 条件：
     * 1.屏幕还打开着
     * 2.广告容器的窗口是展示状态
     * 3.（没有合并Unity的情况）广告容器空的 或 通过可见性检测（90）
     * 4.（有合并Unity的情况）广告容器空的 或 Unity被显示着
     */
    private void autoRefresh() {
        // Loads only if the screen is on. The remaining checks differ between floating mode and
        // normal mode.
        boolean needLoad = true;

        if (!ScreenUtil.isScreenOn(mContext)) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            needLoad = false;
        } else {
            if (mIsLoadUnity) {
                LogUtil.d(TAG, StringDecoder.decode(""));
                LogUtil.d(TAG, StringDecoder.decode("") + isWindowVisibility());
                LogUtil.d(TAG, StringDecoder.decode("") + getUnityViewer().isShowing());
                boolean isEmpty = mContainer.getChildCount() == 0;
                LogUtil.d(TAG, StringDecoder.decode("") + isEmpty);
                // Example: the window is visible, the container has a child and the floating view
                // is hidden, so needLoad is false and the check runs again 5 s later.
                needLoad = isWindowVisibility() && (isEmpty //容器为空
                        || getUnityViewer().isShowing());//Unity显示
            } else {
                LogUtil.d(TAG, StringDecoder.decode(""));

                boolean isEmpty = mContainer.getChildCount() == 0;
                VisibilityTracker.VisibilityChecker visibilityChecker = new VisibilityTracker.VisibilityChecker();
                // An empty container loads whatever the result here. A container with a child must
                // also pass the visibility check at 90.
                boolean isViewVisible = visibilityChecker.isVisible(mContainer, 90, null);
                LogUtil.d(TAG, StringDecoder.decode("") + isEmpty + StringDecoder.decode("")+isViewVisible);
                LogUtil.d(TAG, StringDecoder.decode("") + isWindowVisibility());
                needLoad = isWindowVisibility() && (isEmpty //容器为空
                        || isViewVisible);//可见性检测
            }
        }
        if (needLoad) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            // This method does not start the next timer; only onAdShown or onAdFailedToLoad do.
            loadAd();
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
            // When no load happens, the check is posted again after 5000 ms, so polling continues
            // until the conditions hold.
            mAutoRefreshHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, 5000L);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Removing the queued message stops a refresh from firing after destroy. The floating view
        // is released only if it was ever created.
        if (mAutoRefreshHandler != null) {
            mAutoRefreshHandler.removeMessages(MSG_AUTO_REFRESH);
        }

        if (mUnityViewer != null) {
            mUnityViewer.release();
        }
    }

    // ------------------------------      Unity相关

    private FloatingViewController getUnityViewer() {
        if (mUnityViewer == null) {
            // Created on first use. It requires mContext to be an Activity, or the cast throws.
            mUnityViewer = new FloatingViewController((Activity) mContext, mContainer);
        }

        return mUnityViewer;
    }

    /**
     * 设置Unity显示的位置
     */
    public void setUnityPosition(int adPosition) {
        LogUtil.d(TAG, StringDecoder.decode("") + UnityAdPosition.getDesc(adPosition));
        getUnityViewer().setPosition(adPosition);
    }

    /**
     * 设置Unity显示的偏移位置
     *
     * @param xDeltaDp 向现在的右方偏移Dp
     * @param yDeltaDp 向现在的下方偏移Dp
     */
    public void setUnityPosition(int xDeltaDp, int yDeltaDp) {
        LogUtil.d(TAG, StringDecoder.decode("") + xDeltaDp + StringDecoder.decode("") + yDeltaDp + StringDecoder.decode(""));
        getUnityViewer().setOffsetDp(xDeltaDp, yDeltaDp);
    }

    /**
     * 以Unity方式加载广告
     */
    public void loadAdUnity() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        // Nothing here clears this flag, so later refreshes keep following the floating-mode
        // rules.
        mIsLoadUnity = true;
        loadAd();
    }

    // 增加显示隐藏的控制
    public void showUnity() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        mShowUnityAfterFirstLoaded = true;
        getUnityViewer().show();
    }

    public void hideUnity() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        mShowUnityAfterFirstLoaded = false;
        // Hiding does not create a floating viewer just to hide it.
        if (mUnityViewer != null) {
            mUnityViewer.hide();
        }
    }

    @Deprecated
    public void showUnity(int adPosition) {
        LogUtil.d(TAG, StringDecoder.decode("") + UnityAdPosition.getDesc(adPosition));
        mShowUnityAfterFirstLoaded = true;
        // Sets the position and then shows the view; setUnityPosition followed by showUnity does
        // the same.
        getUnityViewer().setPosition(adPosition);
        getUnityViewer().show();
    }

    @Deprecated
    public void showUnity(int xDeltaDp, int yDeltaDp) {
        LogUtil.d(TAG, StringDecoder.decode("") + xDeltaDp + StringDecoder.decode("") + yDeltaDp + StringDecoder.decode(""));
        mShowUnityAfterFirstLoaded = true;
        getUnityViewer().setOffsetDp(xDeltaDp, yDeltaDp);
        getUnityViewer().show();
    }

}
