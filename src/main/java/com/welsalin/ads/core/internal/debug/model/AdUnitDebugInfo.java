/*
 * Debug row for one ad unit, holding its name, version and extra text; an empty or null name is
 * replaced by a fixed default.
 */
package com.welsalin.ads.core.internal.debug.model;

import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;

public class AdUnitDebugInfo extends DebugModel {

  public String name;
  public String version;
  public String extra;

  public AdUnitDebugInfo(String name, String version, String extra) {
    this.name = name;
    this.version = version;
    this.extra = extra;

    if (TextUtils.isEmpty(this.name)) {
      this.name = StringDecoder.decode("");
    }
  }
}
