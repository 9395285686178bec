/*
 * An empty AdContentInfo subtype; only its runtime type is distinct.
 */
package com.welsalin.ads.core.api.tracker.contentinfo;

public class InterstitialData extends AdContentInfo {
}
