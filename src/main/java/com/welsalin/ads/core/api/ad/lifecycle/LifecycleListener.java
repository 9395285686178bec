package com.welsalin.ads.core.api.ad.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Activity lifecycle callbacks that LifecycleDispatcher hands on to ads which need them.
 */
public interface LifecycleListener {

    void onCreate(@NonNull Activity activity);

    void onStart(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    void onRestart(@NonNull Activity activity);

    void onStop(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

    void onBackPressed(@NonNull Activity activity);
}
