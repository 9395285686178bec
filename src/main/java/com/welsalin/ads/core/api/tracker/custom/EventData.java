/*
 * A mutable holder that pairs a JSONObject event payload with an integer event id, the type
 * IEventCallback.onEvent receives; unset fields stay null and 0.
 */
package com.welsalin.ads.core.api.tracker.custom;

import org.json.JSONObject;

public class EventData {
    private JSONObject event;
    private int eventId;

    public JSONObject getEvent() {
        return event;
    }

    public void setEvent(JSONObject event) {
        this.event = event;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
