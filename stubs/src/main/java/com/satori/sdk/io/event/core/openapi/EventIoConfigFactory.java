// Stand-in for the event SDK's config factory (com.satori.sdk.io.event): a builder for the given application.
package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

public final class EventIoConfigFactory {
    private EventIoConfigFactory() {
    }

    public static EventIoConfig.Builder toBuilder(Application application) {
        return new EventIoConfig.Builder(application);
    }
}
