/*
 * Decides whether a line item's capping window has elapsed, and formats times for logs.
 */
package com.welsalin.ads.core.internal.capping.strategy;

import android.text.format.Time;

import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;

public interface CappingStrategy {
  boolean isExpired(AdLineItem adLineItem);

  String formatTime(Time time);
}
