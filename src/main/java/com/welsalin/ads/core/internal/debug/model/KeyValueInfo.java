/*
 * Debug row pairing a key with its value, both public strings set by the constructor.
 */
package com.welsalin.ads.core.internal.debug.model;

public class KeyValueInfo extends DebugModel {

  public String key;
  public String value;

  public KeyValueInfo(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
