// Stand-in for Lottie's LottieAnimationView with the members the SDK calls. It renders no
// composition: playing runs an empty animation that reports start and end to the listeners.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0);
    private String url;
    private LottieListener<Throwable> failureListener;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public void setAnimationFromUrl(String url, String cacheKey) {
        this.url = url;
    }

    public void setFailureListener(LottieListener<Throwable> failureListener) {
        this.failureListener = failureListener;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void playAnimation() {
        if (url == null || url.isEmpty()) {
            if (failureListener != null) {
                failureListener.onResult(new IllegalStateException("no animation url"));
            }
            return;
        }
        animator.start();
    }
}
