// Stand-in for the Mobrain mediation SDK's callback for a loaded settings config.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
