/*
 * Fans out activity lifecycle events, process-wide, to registered listeners. A lazily created
 * singleton implements LifecycleListener itself, so whatever produces lifecycle events can call it
 * directly. Each callback forwards to every registered listener. Any Exception or Error a listener
 * throws is caught and printed, so one failing listener does not stop the rest. The listener set
 * tolerates adds and removes during dispatch and keeps each listener once.
 */
package com.welsalin.ads.core.internal.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LifecycleDispatcher implements LifecycleListener {
    private static LifecycleDispatcher instance;

    /**
     * Copy-on-write set. Each loop iterates a snapshot taken when it starts, so a listener added
     * during dispatch misses the current event. A listener removed during dispatch still receives
     * it.
     */
    private final @NonNull
    Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();

    private LifecycleDispatcher() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized @NonNull LifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new LifecycleDispatcher();
        }
        return instance;
    }

    /**
     * A null listener is ignored. Adding an equal listener again has no effect because the
     * collection is a set.
     */
    public void addListener(@Nullable LifecycleListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Null, or a listener that was never added, leaves the set unchanged.
     */
    public void removeListener(@Nullable LifecycleListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Every callback below follows the same pattern: call each listener in turn and isolate its
     * failure with a catch.
     */
    @Override
    public void onCreate(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onCreate(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onStart(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onPause(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onResume(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onRestart(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onStop(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onDestroy(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onBackPressed(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

}
