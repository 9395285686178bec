package com.welsalin.ads.core.internal.loader;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;

public interface CachedAdProvider<T> {

  /**
   * Returns a holder with either the ad object or the error for the given line item.
   */
  @NonNull
  ResultHolder<T> load(AdLineItem adUnitConfig);

  class ResultHolder<T> {
    public T value;
    public AdError error;
  }
}
