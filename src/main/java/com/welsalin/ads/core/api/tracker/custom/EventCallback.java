/*
 * An empty IEventCallback implementation whose onEvent discards every event.
 */
package com.welsalin.ads.core.api.tracker.custom;

public class EventCallback implements IEventCallback {

    @Override
    public void onEvent(EventData data) {
    }
}
