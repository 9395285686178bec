// Stand-in for the Mobrain mediation SDK's record of the network that served a shown ad: its
// platform id (1 Toutiao, 3 GDT), slot id, price in cents, whether it bid, and the request's custom data.
package com.bytedance.msdk.api.v2;

import java.util.Map;

public class GMAdEcpmInfo {
    private final int platformId;
    private final String ritId;
    private final String preEcpm;
    private final boolean bidding;
    private final Map<String, String> customData;

    public GMAdEcpmInfo(int platformId, String ritId, String preEcpm, boolean bidding, Map<String, String> customData) {
        this.platformId = platformId;
        this.ritId = ritId;
        this.preEcpm = preEcpm;
        this.bidding = bidding;
        this.customData = customData;
    }

    public int getAdNetworkPlatformId() {
        return platformId;
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public boolean isBidding() {
        return bidding;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }
}
