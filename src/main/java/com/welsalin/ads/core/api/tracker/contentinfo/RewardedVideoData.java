/*
 * An AdContentInfo subtype with no added state or behavior.
 */
package com.welsalin.ads.core.api.tracker.contentinfo;

public class RewardedVideoData extends AdContentInfo {
}
