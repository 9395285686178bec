// Stand-in for the Baidu ad SDK's native ad: usable for 30 minutes after its load; registered
// views report it exposed once attached and clicked when tapped.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAdView;

public class XAdNativeResponse implements NativeResponse {
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final String placeId;
    private final long loadedAt = SystemClock.elapsedRealtime();

    XAdNativeResponse(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public String getTitle() {
        // Made from the placement id here, where the SDK returns the served ad's own title.
        return "Baidu ad " + placeId;
    }

    @Override
    public String getDesc() {
        return "Stand-in ad of place " + placeId;
    }

    @Override
    public boolean isAdAvailable(Context context) {
        // The 30-minute limit is this stub's own rule.
        return SystemClock.elapsedRealtime() - loadedAt < VALID_MS;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews,
                                           List<View> creativeViews, AdInteractionListener listener) {
        List<View> views = new ArrayList<>();
        views.add(container);
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        StandInAdView.whenShown(container, listener::onADExposed);
    }
}
