package com.welsalin.ads.core.internal.adapter;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.stream.ClientPosition;

/**
 * Receives the positions a PositionProvider found.
 */
public interface PositionCallback {

  void onPositionReady(@NonNull ClientPosition position);
}
