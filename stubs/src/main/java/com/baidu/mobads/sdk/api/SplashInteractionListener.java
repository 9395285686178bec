// Stand-in for the Baidu ad SDK's splash callbacks (the full set).
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
}
