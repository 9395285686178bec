/*
 * Decides whether a line item may be shown again using two caps stored in SharedPreferences under
 * the line item id. The primary file holds an impression count for the current period, as judged
 * by a CappingStrategy; the secondary file holds the time of the last impression in milliseconds.
 * isCountCapped and isTimeCapped read these values, and recordShown must run after each impression
 * to update them. Both files are opened lazily from WelsaLinAds.getDefault(), which must already
 * hold a context.
 */
package com.welsalin.ads.core.internal.capping;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.limit.IntervalLimit;
import com.welsalin.ads.core.internal.adconfig.model.limit.TimedLimit;
import com.welsalin.ads.core.internal.capping.strategy.CappingStrategy;
import com.welsalin.ads.core.internal.capping.strategy.StrategyManager;

/**
 * This class is used for frequency cap checking.
 */
public class FrequencyCapManager {

  private static final String logTag = StringDecoder.decode("");
  private static volatile FrequencyCapManager instance;

  private final String primaryPrefsName = StringDecoder.decode("");
  private final String secondaryPrefsName = StringDecoder.decode("");

  private SharedPreferences primaryPrefs;
  private SharedPreferences secondaryPrefs;

  public static FrequencyCapManager getInstance() {
    if (instance == null) {
      synchronized (FrequencyCapManager.class) {
        if (instance == null) {
          instance = new FrequencyCapManager();
        }
      }
    }
    return instance;
  }

  private FrequencyCapManager() {
  }

  private SharedPreferences getPrimaryPrefs() {
    if (primaryPrefs == null) {
      primaryPrefs = WelsaLinAds.getDefault()
          .getContext().getSharedPreferences(primaryPrefsName, Context.MODE_PRIVATE);
    }
    return primaryPrefs;
  }

  private SharedPreferences getSecondaryPrefs() {
    if (secondaryPrefs == null) {
      secondaryPrefs = WelsaLinAds.getDefault()
          .getContext().getSharedPreferences(secondaryPrefsName, Context.MODE_PRIVATE);
    }
    return secondaryPrefs;
  }

  /**
   * When the strategy reports that the period has expired, the stored count is reset to 0 so the
   * new period starts over. With no strategy the result is 0, so a positive maximum is never
   * reached.
   */
  private int getImpressionCount(AdLineItem adLineItem) {
    CappingStrategy strategy = StrategyManager.getInstance().getStrategy(adLineItem);
    if (strategy != null) {
      if (strategy.isExpired(adLineItem)) {
        LogUtil.d(logTag, adLineItem.getName() + StringDecoder.decode(""));
        getPrimaryPrefs().edit().putInt(adLineItem.getId(), 0).apply();
        return 0;
      }
      return getPrimaryPrefs().getInt(adLineItem.getId(), 0);
    }
    return 0;
  }

  /**
   * Gives 0 for a line item never shown, so the elapsed time measured from it is very large.
   */
  public long getLastShownTime(AdLineItem adLineItem) {
    return getSecondaryPrefs().getLong(adLineItem.getId(), 0L);
  }

  /**
   * Example: a maximum of 3 with 3 stored impressions gives 3 >= 3, capped; with 2 it is not. The
   * last shown time is only used for the log line, formatted by the strategy or printed as raw
   * millis.
   */
  public boolean isCountCapped(AdLineItem adLineItem) {
    TimedLimit limit = adLineItem.getTimedLimit();
    if (limit.getEnabled()) {
      int impressionCount = getInstance().getImpressionCount(adLineItem);
      int maxCount = adLineItem.getTimedLimit().getValue();
      boolean isCapped = impressionCount >= maxCount;

      Time time = new Time();
      long millis = getLastShownTime(adLineItem);
      time.set(millis);
      CappingStrategy strategy = StrategyManager.getInstance().getStrategy(adLineItem);

      String log = adLineItem.getName()
          + StringDecoder.decode("") + limit
          + StringDecoder.decode("") + impressionCount
          + StringDecoder.decode("") + maxCount
          + StringDecoder.decode("") + isCapped
          + StringDecoder.decode("")
          + (strategy != null ? strategy.formatTime(time) : millis + StringDecoder.decode(""));
      if (isCapped) {
        LogUtil.e(logTag, log);
      } else {
        LogUtil.d(logTag, log);
      }

      return isCapped;
    }
    return false;
  }

  /**
   * Example: a duration of 60000 ms with the last impression 45 s ago gives 45000 < 60000, capped;
   * at 61 s it passes. The minute strategy only formats the log time, and the interval is logged
   * in seconds.
   */
  public boolean isTimeCapped(AdLineItem adLineItem) {
    IntervalLimit limit = adLineItem.getIntervalLimit();
    if (limit.getEnabled()) {
      long lastTime = getLastShownTime(adLineItem);
      long interval = System.currentTimeMillis() - lastTime;
      boolean isCapped = interval < limit.getDurationMillis();

      Time time = new Time();
      time.set(lastTime);
      CappingStrategy strategy = StrategyManager.getInstance().getMinuteStrategy();

      String log = adLineItem.getName()
          + StringDecoder.decode("") + limit
          + StringDecoder.decode("") + interval / 1000
          + StringDecoder.decode("") + isCapped
          + StringDecoder.decode("") + strategy.formatTime(time);
      if (isCapped) {
        LogUtil.e(logTag, log);
      } else {
        LogUtil.d(logTag, log);
      }

      return isCapped;
    }
    return false;
  }

  /**
   * With an expired period the count restarts at 1, counting this impression; otherwise it is
   * incremented. With no strategy the count is left alone.
   */
  public void recordShown(AdLineItem adLineItem) {
    if (adLineItem.getTimedLimit().getEnabled()) {
      CappingStrategy strategy = StrategyManager.getInstance().getStrategy(adLineItem);
      if (strategy != null) {
        if (strategy.isExpired(adLineItem)) {
          getPrimaryPrefs().edit().putInt(adLineItem.getId(), 1).apply();
          LogUtil.d(logTag, adLineItem.getName() + StringDecoder.decode(""));
        } else {
          int count = getPrimaryPrefs().getInt(adLineItem.getId(), 0);
          count++;
          getPrimaryPrefs().edit().putInt(adLineItem.getId(), count).apply();
          LogUtil.d(logTag, adLineItem.getName() + StringDecoder.decode("") + count);
        }
      } else {
        LogUtil.d(logTag, StringDecoder.decode(""));
      }
    }
    // Written whether or not either limit is enabled, so the interval cap has data once turned on;
    // apply() makes the value visible to later reads at once.
    getSecondaryPrefs().edit().putLong(adLineItem.getId(), System.currentTimeMillis()).apply();
  }
}
