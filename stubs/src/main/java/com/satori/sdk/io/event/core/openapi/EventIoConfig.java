// Stand-in for the event SDK's configuration (com.satori.sdk.io.event): it carries the application the holder tracks for.
package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

public final class EventIoConfig {
    private final Application application;

    EventIoConfig(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public static final class Builder {
        private final Application application;

        Builder(Application application) {
            this.application = application;
        }

        public EventIoConfig build() {
            return new EventIoConfig(application);
        }
    }
}
