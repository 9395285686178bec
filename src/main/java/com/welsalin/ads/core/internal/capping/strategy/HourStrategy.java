/*
 * Treats a line item's cap as expired once the current clock hour differs from the hour of its
 * last-shown time.
 */
package com.welsalin.ads.core.internal.capping.strategy;

import android.text.format.Time;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;

public class HourStrategy implements CappingStrategy {
  private final String tag = StringDecoder.decode("");

  @Override
  public boolean isExpired(AdLineItem adLineItem) {
    long lastShownTime = FrequencyCapManager.getInstance().getLastShownTime(adLineItem);
    // Expired means a different calendar hour, not that sixty minutes have passed.
    return !isSameHour(lastShownTime);
  }

  private boolean isSameHour(long lastShownTime) {
    // One Time object is reused, so the last-shown fields are copied into locals before set()
    // overwrites them with the current time.
    Time time = new Time();
    time.set(lastShownTime);
    int preYear = time.year;
    int preMonth = time.month;
    int preDay = time.monthDay;
    int preHour = time.hour;
    LogUtil.d(tag, StringDecoder.decode("") + formatTime(time));

    time.set(System.currentTimeMillis());
    LogUtil.d(tag, StringDecoder.decode("") + formatTime(time));

    // Year, month and day are compared too, so 10:05 today never matches 10:05 on another day;
    // 09:59 against 10:00 differs in hour, so the item is expired after one minute.
    return preYear == time.year && preMonth == time.month && preDay == time.monthDay && preHour == time.hour;
  }

  @Override
  public String formatTime(Time time) {
    // Time.month is zero-based here as well.
    return time.year + StringDecoder.decode("") + time.month + StringDecoder.decode("") + time.monthDay
        + StringDecoder.decode("") + time.hour + StringDecoder.decode("");
  }
}
