/*
 * Implements every LifecycleListener callback as a no-op, so a subclass overrides only the
 * activity events it cares about and ignores the rest.
 */
package com.welsalin.ads.core.api.ad.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * LifecycleListener with empty callbacks; override the ones needed.
 */
public class SimpleLifecycleListener implements LifecycleListener {

    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onStart(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
    }

    @Override
    public void onResume(@NonNull Activity activity) {
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
    }

    @Override
    public void onStop(@NonNull Activity activity) {
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
    }

    /**
     * Back presses are ignored here too, so a subclass that must react to them has to override
     * this.
     */
    @Override
    public void onBackPressed(@NonNull Activity activity) {
    }
}
