/*
 * Watches activity creation through a lifecycle listener and keeps a weak reference to the most
 * recently created activity. When a rewarded ad is shown, it resolves the real ad network (from
 * the secondary line item for aggregated networks) and checks whether that activity's class name
 * matches the prefix for that network. If it matches, the config's retry count selects an overlay:
 * a tip view, a centered toast view that fades out after the configured timeout, or both.
 * registerLifecycle must run before showRewardTipIfNeeded, and an activity must be created after
 * it; until then the reference is null and the public methods return through their catch blocks.
 */
package com.welsalin.ads.core.internal.rewardverify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.internal.adconfig.model.LoadConfig;
import com.welsalin.ads.core.internal.api.LifecycleDispatcher;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;

import java.lang.ref.WeakReference;

public class RewardTipManager {
    private static final String LOG_TAG = StringDecoder.decode("");
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RewardTipManager instance;
    /**
     * Weak so a destroyed activity can still be collected; get() may then return null, and the
     * resulting exception is caught only in the public entry points.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Overwrites the reference on each onCreate, so it always points at the last activity created,
     * which need not be the one on screen.
     */
    private SimpleLifecycleListener lifecycleListener = new SimpleLifecycleListener() {
        @Override
        public void onCreate(@NonNull Activity activity) {
            activityRef = new WeakReference<>(activity);
            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + activityRef.get().getClass().getName());
        }
    };

    private RewardTipManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock keeps two racing threads from both constructing
     * it.
     */
    public static RewardTipManager getInstance() {
        if (instance == null) {
            synchronized (RewardTipManager.class) {
                if (instance == null) {
                    instance = new RewardTipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the listener each time it is called; only activities created after registration are
     * seen.
     */
    public void registerLifecycle() {
        LogUtil.d(LOG_TAG, StringDecoder.decode(""));
        LifecycleDispatcher.getInstance().addListener(lifecycleListener);
    }

    /**
     * 判断当前广告网络是否在 loadConfig 的网络列表里
     */
    public boolean isNetworkEnabled(Network network, LoadConfig loadConfig, RewardedVideoAdBase rewardedVideoAdBase) {
        try {
            // A retry count of 0 is treated as disabled, as are a missing config or a missing
            // sources list; all of these return false.
            if (loadConfig == null || loadConfig.getSources() == null || loadConfig.getRetryCount() == 0) {
                LogUtil.e(LOG_TAG, StringDecoder.decode(""));
                return false;
            }
            LogUtil.d(LOG_TAG, StringDecoder.decode("") + network + StringDecoder.decode("") + loadConfig.getSources());
            // 如果是聚合, 从 SecondaryLineItem 里拿
            if (network == Network.MOBRAIN || network == Network.APPLOVIN_MAX || network == Network.MOPUB) {
                // Aggregated networks are matched by their secondary line item's network; with no
                // secondary item or no network, control falls through to return false.
                SecondaryLineItem secondaryLineItem = rewardedVideoAdBase.getSecondaryLineItem();
                if (secondaryLineItem != null && secondaryLineItem.getNetwork() != null) {
                    // Sources hold ids as strings, so the id is converted first; an id of 7, for
                    // example, must appear as "7".
                    return loadConfig.getSources().contains(String.valueOf(rewardedVideoAdBase.getSecondaryLineItem().getNetwork().getNetworkId()));
                }
            } else {
                // A direct network is matched by its own id in the same way.
                return loadConfig.getSources().contains(String.valueOf(network.getNetworkId()));
            }
        } catch (Exception | Error e) {
            // Any exception or error, such as a null rewardedVideoAdBase, is logged and ends in
            // false.
            LogUtil.e(LOG_TAG, StringDecoder.decode(""));
        }
        return false;
    }

    /**
     * 当前 activity 属于对应的广告网络时, 按 loadConfig 的类型显示对应的布局
     */
    public void showRewardTipIfNeeded(Network network, LoadConfig loadConfig, RewardedVideoAdBase rewardedVideoAdBase) {
        // A null config, a null secondary item or a null activity reference throws here or below
        // and ends in the catch, so nothing is shown.
        try {
            LogUtil.d(LOG_TAG, StringDecoder.decode("") + loadConfig.getRetryCount());
            Network net = network;
            // 如果是聚合, 从 SecondaryLineItem 里拿
            if (network == Network.MOBRAIN || network == Network.APPLOVIN_MAX || network == Network.MOPUB || network == Network.SNEBULAM) {
                // This aggregated list also includes SNEBULAM, which isNetworkEnabled does not
                // treat as aggregated.
                net = rewardedVideoAdBase.getSecondaryLineItem().getNetwork();
            }
            boolean needDispatch = false;
            // Uses the class name of the last created activity, as recorded by the lifecycle
            // listener.
            String name = activityRef.get().getClass().getName();
            // A null net throws inside the switch and is caught below, so nothing is shown.
            switch (net) {
                case TOUTIAO:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case GDT:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case KUAISHOU:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case BAIDU:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case UNITY:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case MINTEGRAL:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case YKY:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case SIGMOB:
                    needDispatch = name.startsWith(StringDecoder.decode(""));
                    break;
                case SAN:
                    // SAN is the only network here that accepts either of two prefixes.
                    needDispatch = name.startsWith(StringDecoder.decode("")) || name.startsWith(StringDecoder.decode(""));
                    break;
                default:
                    // Other networks only log, so needDispatch stays false.
                    LogUtil.d(LOG_TAG, StringDecoder.decode(""));
                    break;
            }
            if (needDispatch) {
                LogUtil.d(LOG_TAG, StringDecoder.decode(""));
                // 找到对应的activity. 现在开始执行 loadConfig 的逻辑
                showTipByType(loadConfig);
            }
        } catch (Exception | Error e) {
            LogUtil.e(LOG_TAG, StringDecoder.decode(""));
        }
    }

    /**
     * The retry count doubles as the display mode: 3 shows both views, 2 only the toast, 1 only
     * the tip, and any other value shows nothing.
     */
    private void showTipByType(LoadConfig config) {
        int type = config.getRetryCount();
        switch (type) {
            case 3:
                // The tip is added before the toast, so in the content FrameLayout the toast is
                // drawn above it.
                showTipView();
                showToast(config);
                break;
            case 2:
                showToast(config);
                break;
            case 1:
                showTipView();
                break;
            default:
                LogUtil.d(LOG_TAG, StringDecoder.decode(""));
                break;
        }
    }

    /**
     * Inflates without a parent and supplies the layout params on addView; this tip view is never
     * removed here, so it stays until the activity's views are torn down.
     */
    private void showTipView() {
        LogUtil.d(LOG_TAG, StringDecoder.decode(""));
        // 找到 content 布局
        Window window = activityRef.get().getWindow();
        View decorView = window.getDecorView();
        ViewGroup content = decorView.findViewById(android.R.id.content);
        // 加载布局
        ViewGroup tipView = (ViewGroup) LayoutInflater.from(activityRef.get()).inflate(R.layout.rewardvideoad_tip, null);
        // 创建 LayoutParams 设置位置
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // With no gravity set, the view sits at the top-start corner, pushed down by one eighth of
        // the screen height; on a 2400 px tall screen that is 300 px.
        layoutParams.setMargins(0, ScreenUtil.getScreenHeight(activityRef.get()) / 8, 0, 0);
        // 添加到 contentView 中
        content.addView(tipView, layoutParams);
    }

    /**
     * Adds the toast view centered in the content view and schedules its removal on the main
     * looper after config.getTimeoutMs(); it modifies views, so it must run on the UI thread.
     */
    private void showToast(LoadConfig config) {
        LogUtil.d(LOG_TAG, StringDecoder.decode(""));
        Window window = activityRef.get().getWindow();
        View decorView = window.getDecorView();
        ViewGroup content = decorView.findViewById(android.R.id.content);
        ViewGroup toastView = (ViewGroup) LayoutInflater.from(activityRef.get()).inflate(R.layout.rewardvideoad_toast, null);
        // 创建 LayoutParams 设置位置
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, // 宽度
                FrameLayout.LayoutParams.WRAP_CONTENT // 高度
        );
        layoutParams.gravity = Gravity.CENTER;
        // 添加到 contentView 中
        content.addView(toastView, layoutParams);
        // 自动消失
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnable keeps strong references to both views until the timeout
                // fires.
                fadeOutAndRemove(toastView, content);
            }
        }, config.getTimeoutMs());
    }

    /**
     * Fades the view out over 300 ms and then detaches it. A view that is not visible is left
     * alone, so once a view has been set to GONE, later calls do nothing.
     */
    public static void fadeOutAndRemove(final View view, final ViewGroup parent) {
        if (view.getVisibility() != View.VISIBLE) {
            return; // 如果不可见, 直接返回
        }
        // Disabled so the view stops taking input while it fades.
        view.setEnabled(false); // 禁用视图
        // 创建透明度渐变动画
        Animation fadeOut = new AlphaAnimation(1, 0); // 从完全不透明到完全透明
        fadeOut.setDuration(300);
        // 设置动画监听器
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始后, 无需 执行任何操作
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后移除视图
                view.setVisibility(View.GONE);
                // Removal waits for onAnimationEnd, because removing the view earlier would cut
                // the fade short.
                parent.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 在此方法中, 不需要执行任何操作
            }
        });
        // 开始动画
        view.startAnimation(fadeOut);
    }

}
