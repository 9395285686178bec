// Stand-in for the event SDK's holder (com.satori.sdk.io.event): one holder, created from a config; fire() has nothing
// to start, as it keeps every event tracked through it (name and a copy of its properties) instead of uploading them.
package com.satori.sdk.io.event.core.openapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventIoHolder {
    private static volatile EventIoHolder holder;

    private final List<Event> events = new ArrayList<>();

    private EventIoHolder() {
    }

    /** @return the holder, or null until createHolder was called */
    public static EventIoHolder getHolder() {
        return holder;
    }

    public static synchronized EventIoHolder createHolder(EventIoConfig config) {
        holder = new EventIoHolder();
        return holder;
    }

    public void fire() {
    }

    public void trackEvent(String name, Map<String, Object> properties) {
        synchronized (events) {
            events.add(new Event(name, properties == null ? new HashMap<>() : new HashMap<>(properties)));
        }
    }

    /** @return the events tracked so far, oldest first */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }
    }
}
