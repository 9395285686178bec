/*
 * Treats a line item's cap as expired once the current clock minute differs from the minute of its
 * last-shown time, logging both times.
 */
package com.welsalin.ads.core.internal.capping.strategy;

import android.text.format.Time;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;

public class MinuteStrategy implements CappingStrategy {
  private final String tag = StringDecoder.decode("");

  @Override
  public boolean isExpired(AdLineItem lineItem) {
    long lastShownTime = FrequencyCapManager.getInstance().getLastShownTime(lineItem);
    // Expired means a different calendar minute, not that sixty seconds have passed.
    return !isSameMinute(lastShownTime);
  }

  // 按照 分钟 进行比较
  private boolean isSameMinute(long lastShownTime) {
    // A single Time object is reused, so the last-shown fields must be saved before set() replaces
    // them with the current time.
    Time time = new Time();
    time.set(lastShownTime);
    int preYear = time.year;
    int preMonth = time.month;
    int preDay = time.monthDay;
    int preHour = time.hour;
    int preMinute = time.minute;
    LogUtil.d(tag, StringDecoder.decode("") + formatTime(time));

    time.set(System.currentTimeMillis());
    LogUtil.d(tag, StringDecoder.decode("") + formatTime(time));

    // All five fields must match: 12:30:59 against 12:31:00 differs in minute, so the item is
    // expired one second later, while 12:30 on two different days never matches.
    return preYear == time.year
        && preMonth == time.month
        && preDay == time.monthDay
        && preHour == time.hour
        && preMinute == time.minute;
  }

  @Override
  public String formatTime(Time time) {
    // Time.month is zero-based, so March logs as 2.
    return time.year + StringDecoder.decode("") + time.month + StringDecoder.decode("") + time.monthDay + " "
        + time.hour + StringDecoder.decode("") + time.minute + StringDecoder.decode("");
  }
}
