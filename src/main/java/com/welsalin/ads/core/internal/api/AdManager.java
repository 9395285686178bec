/*
 * Contract for an ad unit loader. The caller sets the network configs, line item filter, ad unit
 * id and mute state, then calls loadAd and checks isLoading or isReady. getRaList may return null.
 */
package com.welsalin.ads.core.internal.api;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public interface AdManager {
    void setNetworkConfigs(NetworkConfigs networkConfigs);
    void setLineItemFilter(LineItemFilter lineItemFilter);
    void setAdUnitId(String adUnitId);
    void setMuted(boolean mute);
    void loadAd();
    boolean isLoading();
    boolean isReady();
    @Nullable
    List<BaseAdWrapper> getRaList();
}
