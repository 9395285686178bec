/*
 * Base type for per-network settings; TAG holds the runtime subclass's simple name.
 */
package com.welsalin.ads.core.api.ad.networkconfig;

public class NetworkConfig {

    protected String TAG = this.getClass().getSimpleName();

    public NetworkConfig() {}

}
