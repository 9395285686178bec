/*
 * Extends AdContentInfo with no fields or methods of its own.
 */
package com.welsalin.ads.core.api.tracker.contentinfo;

public class NativeData extends AdContentInfo {
}
