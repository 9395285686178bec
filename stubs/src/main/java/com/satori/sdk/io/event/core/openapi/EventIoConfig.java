// Stand-in for the event SDK's configuration (com.satori.sdk.io.event): built for the application the holder tracks for.
package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

public final class EventIoConfig {

    public static final class Builder {

        Builder(Application application) {
        }

        public EventIoConfig build() {
            return new EventIoConfig();
        }
    }
}
