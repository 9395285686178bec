// Stand-in for the Mobrain mediation SDK's served ad inside a GM ad object: it holds the network
// adapter (a Bridge) that served it, or is itself the network's ad (see PangleSplashAdapter).
package com.bytedance.msdk.base;

import com.bykv.vk.openvk.api.proto.Bridge;

public class TTBaseAd {
    protected final Bridge adapter;

    public TTBaseAd(Bridge adapter) {
        this.adapter = adapter;
    }
}
