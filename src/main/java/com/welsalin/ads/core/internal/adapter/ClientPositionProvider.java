package com.welsalin.ads.core.internal.adapter;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.stream.ClientPosition;

/**
 * Provides {@link PositionProvider} based on client supplied ad placement info. This class
 * calls the supplied callback asynchronously on the UI thread, even though it gets its data
 * synchronously.
 */
public class ClientPositionProvider implements PositionProvider {
  @NonNull
  private final ClientPosition position;
  @NonNull
  private final Handler handler = new Handler();

  public ClientPositionProvider(@NonNull ClientPosition position) {
    this.position = ClientPosition.clone(position);
  }

  @Override
  public void requestPosition(@NonNull String adUnitId, @NonNull final PositionCallback callback) {
    handler.post(new Runnable() {
      @Override public void run() {
        callback.onPositionReady(position);
      }
    });
  }
}
