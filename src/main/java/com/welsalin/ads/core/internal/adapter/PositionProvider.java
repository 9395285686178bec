package com.welsalin.ads.core.internal.adapter;

import androidx.annotation.NonNull;

/**
 * Gives the ad positions of a stream for an ad unit, through a callback.
 */
public interface PositionProvider {

  void requestPosition(@NonNull String adUnitId, @NonNull PositionCallback callback);
}
