package com.welsalin.ads.mediation.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;

/**
 * Carries a GDT splash that zooms out from the splash activity into the next one. GDTSplash hands
 * over the splash view on onZoomOut; when the next activity is created, startZoomOut moves the view
 * into that activity's decor view at the place it had on screen and shrinks it into the bottom-right
 * corner of the content area.
 */
public class SplashZoomOutManager {
    private static final String TAG = "SplashZoomOutManager";
    private static final int ANIMATION_DURATION = 300;
    private static final float ZOOM_SCALE = 1 / 3f;

    private static volatile SplashZoomOutManager instance;

    private SplashAD splashAD;
    private View splashView;
    private final int[] originPosition = new int[2];
    private int originWidth;
    private int originHeight;

    private SplashZoomOutManager() {
    }

    public static SplashZoomOutManager getInstance() {
        if (instance == null) {
            synchronized (SplashZoomOutManager.class) {
                if (instance == null) {
                    instance = new SplashZoomOutManager();
                }
            }
        }
        return instance;
    }

    /**
     * Remembers the splash view with its size and its position on screen (relative to the decor
     * view of the splash activity).
     */
    public void setSplashInfo(SplashAD splashAD, View splashView, View decorView) {
        this.splashAD = splashAD;
        this.splashView = splashView;
        if (splashView != null) {
            splashView.getLocationOnScreen(originPosition);
            int[] decorPosition = new int[2];
            if (decorView != null) {
                decorView.getLocationOnScreen(decorPosition);
            }
            originPosition[0] -= decorPosition[0];
            originPosition[1] -= decorPosition[1];
            originWidth = splashView.getWidth();
            originHeight = splashView.getHeight();
        }
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    /**
     * Returns the moved splash view, or null when there is nothing to zoom out.
     */
    public View startZoomOut(ViewGroup decorView, ViewGroup contentView, AnimationCallBack callBack) {
        final View view = splashView;
        if (view == null || decorView == null) {
            LogUtil.d(TAG, "Nothing To Zoom Out");
            return null;
        }
        splashView = null;
        ViewUtil.removeFromParent(view);
        int width = originWidth > 0 ? originWidth : decorView.getWidth();
        int height = originHeight > 0 ? originHeight : decorView.getHeight();
        decorView.addView(view, new ViewGroup.LayoutParams(width, height));
        view.setX(originPosition[0]);
        view.setY(originPosition[1]);
        view.setPivotX(0);
        view.setPivotY(0);

        // The next activity is not laid out yet in its onCreate: the target is taken once it is.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup area = contentView != null && contentView.getWidth() > 0 ? contentView : decorView;
                int[] areaPosition = new int[2];
                int[] decorPosition = new int[2];
                area.getLocationOnScreen(areaPosition);
                decorView.getLocationOnScreen(decorPosition);
                int margin = ScreenUtil.dp2px(decorView.getContext(), 16);
                float targetX = areaPosition[0] - decorPosition[0] + area.getWidth() - width * ZOOM_SCALE - margin;
                float targetY = areaPosition[1] - decorPosition[1] + area.getHeight() - height * ZOOM_SCALE - margin;
                view.animate()
                        .scaleX(ZOOM_SCALE)
                        .scaleY(ZOOM_SCALE)
                        .x(Math.max(targetX, 0))
                        .y(Math.max(targetY, 0))
                        .setDuration(ANIMATION_DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (callBack != null) {
                                    callBack.animationStart(ANIMATION_DURATION);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (callBack != null) {
                                    callBack.animationEnd();
                                }
                            }
                        });
            }
        });
        return view;
    }

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }
}
