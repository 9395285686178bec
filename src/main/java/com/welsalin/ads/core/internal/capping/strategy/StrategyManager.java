/*
 * Lazily creates one shared instance of each capping strategy and picks one per line item from its
 * timed-limit unit: primary maps to minute, secondary to hour, tertiary to day.
 */
package com.welsalin.ads.core.internal.capping.strategy;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;

public class StrategyManager {

  /**
   * volatile so the double-checked locking in getInstance never hands out a partly built manager.
   */
  private static volatile StrategyManager instance;

  public static StrategyManager getInstance() {
    if (instance == null) {
      synchronized (StrategyManager.class) {
        if (instance == null) {
          instance = new StrategyManager();
        }
      }
    }
    return instance;
  }

  private StrategyManager() {
  }

  private CappingStrategy minuteStrategy;
  private CappingStrategy hourStrategy;
  private CappingStrategy dayStrategy;

  /**
   * synchronized on the manager, so concurrent callers all receive the same strategy instance.
   */
  public synchronized CappingStrategy getMinuteStrategy() {
    if (minuteStrategy == null) {
      minuteStrategy = new MinuteStrategy();
    }
    return minuteStrategy;
  }

  private synchronized CappingStrategy getHourStrategy() {
    if (hourStrategy == null) {
      hourStrategy = new HourStrategy();
    }
    return hourStrategy;
  }

  private synchronized CappingStrategy getDayStrategy() {
    if (dayStrategy == null) {
      dayStrategy = new DayStrategy();
    }
    return dayStrategy;
  }

  @Nullable
  public CappingStrategy getStrategy(AdLineItem adLineItem) {
    // The line item and its timed limit must be non-null; units are checked finest first, so if
    // several flags were set, the finer unit would win.
    if (adLineItem.getTimedLimit().isPrimaryUnit()) {
      return getMinuteStrategy();
    }
    if (adLineItem.getTimedLimit().isSecondaryUnit()) {
      return getHourStrategy();
    }
    if (adLineItem.getTimedLimit().isTertiaryUnit()) {
      return getDayStrategy();
    }
    // No unit flag is set, so callers must handle an item with no strategy.
    return null;
  }
}
