// Stand-in for the Mobrain mediation SDK's user info for traffic segments: an app overrides what it knows.
package com.bytedance.msdk.api.v2;

import java.util.Map;

public class GMConfigUserInfoForSegment {
    public String getChannel() {
        return null;
    }

    public String getSubChannel() {
        return null;
    }

    public String getGender() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserValueGroup() {
        return null;
    }

    public int getAge() {
        return 0;
    }

    public Map<String, String> getCustomInfos() {
        return null;
    }
}
