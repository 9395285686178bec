/*
 * Products that DataLogger keeps separate loggers for and that EventUploader logs under.
 */
package com.welsalin.ads.dataflyer.sdkapi;

public enum Product {
    TaurusX_Ads_Sdk,
    Nath_Ads_Sdk,
    App
}
