// Stand-in for the Mintegral ad SDK's start-up object.
package com.mbridge.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public void setUserPrivateInfoType(Context context, String key, int status) {
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Does nothing here, where the real SDK starts itself.
     */
    public void init(Map<String, String> configuration, Context context) {
    }
}
