/*
 * Keeps the frame animation of the image's drawable running only while the view is attached and
 * visible. Attach, detach and each visibility change all go through animator, which stops the
 * drawable and starts it again when play is asked for.
 */
package com.welsalin.ads.core.api.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 动图播放控制
 */
public class AnimatorImageView extends ImageView {
    public AnimatorImageView(Context context) {
        super(context);
    }

    public AnimatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An attached view that is hidden stays still until setVisibility makes it visible.
        if (getVisibility() == VISIBLE) {
            animator(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            animator(true);
        } else {
            animator(false);
        }
    }

    /**
     * @param isPlay 是否播放
     */
    public void animator(boolean isPlay) {
        AnimationDrawable drawable;
        try {
            // A drawable of any type other than AnimationDrawable makes this cast throw, and the
            // empty catch turns the whole call into a no-op.
            drawable = (AnimationDrawable) getDrawable();
            if (drawable == null) {
                return;
            }
            // Stopping first means a play request restarts the animation from its first frame,
            // even if it was already running.
            drawable.stop();
            if (isPlay) {
                drawable.start();
            }
        } catch (Exception ignored) {
        }
    }

}
