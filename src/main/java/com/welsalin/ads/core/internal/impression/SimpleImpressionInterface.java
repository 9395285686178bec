/*
 * ImpressionTracker calls this on the main thread, at most once per track call.
 */
package com.welsalin.ads.core.internal.impression;

import android.view.View;

/**
 * 曝光回调：被跟踪的 View 满足曝光条件时调用
 */
public interface SimpleImpressionInterface {
    void recordImpression(View view);
}
