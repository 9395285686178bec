// Stand-in for the Baidu ad SDK's ad kinds (here the video-app interstitials).
package com.baidu.mobads.sdk.api;

public enum AdSize {
    InterstitialForVideoBeforePlay,
    InterstitialForVideoPausePlay
}
