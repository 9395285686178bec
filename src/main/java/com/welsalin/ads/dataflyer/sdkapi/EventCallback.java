package com.welsalin.ads.dataflyer.sdkapi;

import org.json.JSONObject;

public interface EventCallback {
    void onEvent(JSONObject privacy);
}
