/*
 * Adds nothing to AdContentInfo; only its class tells it apart.
 */
package com.welsalin.ads.core.api.tracker.contentinfo;

public class SplashData extends AdContentInfo {
}
