/*
 * Debug row holding a single line of text.
 */
package com.welsalin.ads.core.internal.debug.model;

public class TextInfo extends DebugModel {

  public String text;

  public TextInfo(String text) {
    this.text = text;
  }
}
