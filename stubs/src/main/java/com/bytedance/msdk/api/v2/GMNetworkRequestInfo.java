// Stand-in for the Mobrain mediation SDK's backfill network of a splash request (1 Toutiao, 3 GDT).
package com.bytedance.msdk.api.v2;

public interface GMNetworkRequestInfo {
    String getAdNetworkSlotId();

    String getAppId();

    int getAdNetworkFlatFromId();
}
