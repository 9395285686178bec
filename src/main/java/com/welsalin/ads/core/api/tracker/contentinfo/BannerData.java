/*
 * Adds nothing to AdContentInfo; it differs only by runtime type.
 */
package com.welsalin.ads.core.api.tracker.contentinfo;

public class BannerData extends AdContentInfo {
}
