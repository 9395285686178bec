/*
 * Floats an ad view over the activity by adding it as a child of the android.R.id.content frame
 * and placing it with FrameLayout gravity and margins. Setup, show, hide and repositioning all run
 * through runOnUiThread, and a layout listener on the decor root re-applies the margins whenever
 * the window's bounds change while the view is shown. A position of -1 selects offset mode, where
 * dp offsets are added below the screen y of a recognised content child. Any other position uses
 * display-cutout safe insets plus dp offsets. hidden gates every re-layout, and hide or show
 * remove and re-add the view.
 */
package com.welsalin.ads.core.internal.adcore;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.UnityAdPosition;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.internal.base.BannerUtils;

/**
 * 添加到content顶层，以实现悬浮效果
 */
public class FloatingViewController {
    private static final String LOG_TAG = StringDecoder.decode("");
    private final String defaultString = StringDecoder.decode("");

    private View adView;
    private Activity activity;
    private ViewGroup contentView;
    private View.OnLayoutChangeListener layoutListener;
    private int topOffset; // screen y of the matched content child
    /**
     * Starts true, so updateLayout and the layout listener do nothing until show clears it.
     */
    private boolean hidden;
    /**
     * -1 selects offset mode in buildLayoutParams; other values go to BannerUtils.getGravity and
     * are matched against 0, 1, 2, 3, 4 and 6 for margin rules.
     */
    private int position = -1;
    /**
     * Used as the layout width in pixels only when above zero; zero or negative keeps
     * WRAP_CONTENT.
     */
    private int width;
    private int height;
    /**
     * Converted to pixels only in buildLayoutParams, so a new value needs a re-layout before it
     * shows.
     */
    private int xOffsetDp;
    private int yOffsetDp;

    /**
     * Later calls also go through runOnUiThread, so when made off the main thread they queue
     * behind this setup and see adView and contentView assigned.
     */
    public FloatingViewController(Activity activity, View adView) {
        this.activity = activity;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatingViewController.this.adView = adView;
                FloatingViewController.this.xOffsetDp = 0; // reset offset
                FloatingViewController.this.yOffsetDp = 0; // reset offset
                FloatingViewController.this.hidden = true;
                FloatingViewController.this.position = -1;
                FloatingViewController.this.adView.setVisibility(View.GONE);

                contentView = (ViewGroup) FloatingViewController.this.activity.findViewById(android.R.id.content);
                int childCount = FloatingViewController.this.contentView.getChildCount();
                View matchedView = null;
                for (int i = 0; i < childCount; i++) {
                    View v = FloatingViewController.this.contentView.getChildAt(i);
                    // Only the first child whose class name equals the decoded string is used;
                    // with no match topOffset stays 0.
                    if (v.getClass().getName().equals(StringDecoder.decode(""))) {
                        matchedView = v;
                        break;
                    }
                }
                if (matchedView != null) {
                    int[] location = new int[2];
                    try {
                        // getLocationOnScreen fills {x, y}, and only y is kept. Any Exception or
                        // Error here leaves topOffset at 0 instead of aborting setup.
                        matchedView.getLocationOnScreen(location);
                        topOffset = location[1];
                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + location[0] + StringDecoder.decode("") + location[1] + StringDecoder.decode(""));
                    }catch (Exception | Error e){
                        e.printStackTrace();
                    }
                }
                // Added while GONE, with position -1 and zero offsets, so its first margins are
                // left 0 and top topOffset.
                FloatingViewController.this.contentView.addView(adView, buildLayoutParams());
                layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // setLayoutParams in updateLayout requests another layout, so reacting to
                        // unchanged bounds would keep re-triggering layout passes.
                        boolean changed = !(left == oldLeft && right == oldRight && bottom == oldBottom && top == oldTop);
                        if (!changed) {
                            return;
                        }
                        if (!hidden) {
                            updateLayout();
                        }
                    }
                };
                // Listening on the decor root lets a rotation or window resize re-apply margins
                // and cutout insets.
                FloatingViewController.this.activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(layoutListener);
            }
        });
    }

    public boolean isShowing(){
        return !hidden;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first because updateLayout returns early while hidden is true.
                hidden = false;
                // A null parent means hide removed the view, so it is re-added with freshly built
                // params; otherwise the existing params are rebuilt in place.
                if (adView.getParent() == null) {
                    contentView.addView(adView, buildLayoutParams());
                    adView.setVisibility(View.VISIBLE);
                } else {
                    updateLayout();
                    makeVisible();
                }
            }
        });
    }

    public void attachToActivity(Activity activity){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a different activity, the view leaves the old content frame and contentView
                // points at the new one. The activity field keeps the constructor's activity,
                // which later calls use for runOnUiThread and inset lookups.
                if(activity != FloatingViewController.this.activity){
                    contentView.removeView(adView);
                    contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                }
                show();
            }
        });
    }

    private void makeVisible(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidden = true;
                adView.setVisibility(View.GONE);
                // Removing the view, not just hiding it, sends the next show into its addView
                // branch.
                contentView.removeView(adView);
            }
        });
    }

    public void release(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adView != null) {
                    ViewParent parent = adView.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) parent;
                        parentView.removeView(adView);
                    }
                }
            }
        });
        // Runs on the calling thread straight away, while the view removal above may still be
        // queued.
        activity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(layoutListener);
    }

    /**
     * Cutout safe insets in pixels; all four stay 0 when no cutout information is available.
     */
    private static class SafeInsets {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }

    /**
     * Only stored; it takes effect the next time buildLayoutParams runs, through show, a position
     * or offset setter, or a layout change.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosition(int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Choosing a preset position clears any previous offsets.
                FloatingViewController.this.position = position;
                FloatingViewController.this.xOffsetDp = 0;
                FloatingViewController.this.yOffsetDp = 0;
                updateLayout();
            }
        });
    }

    public void setOffsetDp(int xOffsetDp, int yOffsetDp) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatingViewController.this.position = -1; // -1表示不可用
                FloatingViewController.this.xOffsetDp = xOffsetDp;
                FloatingViewController.this.yOffsetDp = yOffsetDp;
                updateLayout();
            }
        });
    }

    /**
     * Passing -1 as position makes this behave like setOffsetDp.
     */
    public void setPositionAndOffsets(int position, int xOffsetDp, int yOffsetDp) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatingViewController.this.position = position;
                FloatingViewController.this.xOffsetDp = xOffsetDp;
                FloatingViewController.this.yOffsetDp = yOffsetDp;
                updateLayout();
            }
        });
    }

    /**
     * Rebuilds params entirely from the current fields. Example, position 0: topMargin =
     * insets.top + dp2px(yOffsetDp), leftMargin = insets.left + dp2px(xOffsetDp). Example,
     * position 5: top stays 0, leftMargin = insets.left, bottomMargin = insets.bottom -
     * dp2px(yOffsetDp), rightMargin = insets.right - dp2px(xOffsetDp).
     */
    private FrameLayout.LayoutParams buildLayoutParams() {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (width > 0) {
            p.width = width;
        }
        if (height > 0) {
            p.height = height;
        }
        LogUtil.d(LOG_TAG, StringDecoder.decode("") + UnityAdPosition.getDesc(position));
        p.gravity = BannerUtils.getGravity(position);

        // In offset mode the insets are all zero, so the clamps below only turn negative pixel
        // offsets into 0. For example, yOffsetDp -5 gives topMargin = topOffset.
        boolean autoPosition = position == -1;
        SafeInsets insets;
        if (autoPosition) {
            insets = new SafeInsets();
        } else {
            insets = getSafeInsets();
        }

        p.rightMargin = insets.right;
        p.bottomMargin = insets.bottom;
        if (autoPosition) { // 自动检测位置，使用设置的偏移值
            int xOffsetPx = (int) BannerUtils.dpToPx(xOffsetDp);
            if (xOffsetPx < insets.left) {
                xOffsetPx = insets.left;
            }
            int yOffsetPx = (int) BannerUtils.dpToPx(yOffsetDp);
            if (yOffsetPx < insets.top) {
                yOffsetPx = insets.top;
            }
            p.leftMargin = xOffsetPx;
            p.topMargin = yOffsetPx + topOffset;
        }else{
            p.leftMargin = insets.left;
            // Only positions 0, 2 and 3 start from the cutout top inset; the rest keep a top
            // margin of 0 here.
            if (position == 0
                    || position == 2
                    || position == 3){
                p.topMargin = insets.top;
            }

            // Positive yOffsetDp adds to topMargin for these positions. Elsewhere it shrinks
            // bottomMargin, which shifts a bottom-anchored view down by the same amount.
            if (position == 0
                    || position == 2
                    || position == 3
                    || position == 6){
                p.topMargin += ScreenUtil.dp2px(activity, yOffsetDp);
            }else{
                p.bottomMargin -= ScreenUtil.dp2px(activity,yOffsetDp);
            }
            // Positive xOffsetDp adds to leftMargin for these positions. Elsewhere it shrinks
            // rightMargin, which moves a right-anchored view right.
            if (position == 0
                    || position == 1
                    || position == 2
                    || position == 4
                    || position == 6){
                p.leftMargin += ScreenUtil.dp2px(activity, xOffsetDp);
            }else{
                p.rightMargin -= ScreenUtil.dp2px(activity,xOffsetDp);
            }
        }
        return p;
    }

    private void updateLayout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while hidden so a queued re-layout cannot act on a view that hide has
                // removed.
                if (adView == null || hidden) {
                    return;
                }
                FrameLayout.LayoutParams p = buildLayoutParams();
                adView.setLayoutParams(p);
            }
        });
    }

    private SafeInsets getSafeInsets() {
        SafeInsets insets = new SafeInsets();
        // Cutout insets exist only from API 28. Before that, and with no window, no root insets
        // (decor not yet attached) or no cutout, all insets stay 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return insets;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return insets;
        }
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return insets;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return insets;
        }
        insets.top = displayCutout.getSafeInsetTop();
        insets.left = displayCutout.getSafeInsetLeft();
        insets.bottom = displayCutout.getSafeInsetBottom();
        insets.right = displayCutout.getSafeInsetRight();

        LogUtil.d(LOG_TAG, StringDecoder.decode("") + insets.top + StringDecoder.decode("") + insets.left + StringDecoder.decode("") + insets.bottom + StringDecoder.decode("") + insets.right);
        return insets;
    }
}
