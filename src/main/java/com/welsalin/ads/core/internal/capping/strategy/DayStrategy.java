/*
 * Treats a line item's cap as expired once its last-shown time is no longer today, judged by
 * DateUtils.isToday in the device's time zone; both dates are logged first.
 */
package com.welsalin.ads.core.internal.capping.strategy;

import android.text.format.DateUtils;
import android.text.format.Time;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;

public class DayStrategy implements CappingStrategy {
  private final String tag = StringDecoder.decode("");

  @Override
  public boolean isExpired(AdLineItem adLineItem) {
    long lastShownTime = FrequencyCapManager.getInstance().getLastShownTime(adLineItem);

    Time time = new Time();
    time.set(lastShownTime);
    LogUtil.d(tag, StringDecoder.decode("") + formatTime(time));

    time.set(System.currentTimeMillis());
    LogUtil.d(tag, StringDecoder.decode("") + formatTime(time));

    // Example: shown at 23:50 yesterday and checked at 00:10 gives true, though only twenty
    // minutes passed.
    return !DateUtils.isToday(lastShownTime);
  }

  @Override
  public String formatTime(Time time) {
    // Time.month is zero-based, so January logs as 0.
    return time.year + StringDecoder.decode("") + time.month + StringDecoder.decode("") + time.monthDay;
  }
}
