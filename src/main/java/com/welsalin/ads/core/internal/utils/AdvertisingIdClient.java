/*
 * Binds to the Google Play services advertising id service, waits for its binder, and makes one
 * raw binder call to read the id string. The connection callback hands the binder to the calling
 * thread through a one-slot queue. The service is always unbound before the method returns or
 * throws, whatever the result of the call.
 */
package com.welsalin.ads.core.internal.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the system's ad id service (off the main thread only).
 * Throws when the service is missing or does not answer.
 */
public class AdvertisingIdClient {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }
    }

    /**
     * Blocks for up to 10 seconds. onServiceConnected is delivered on the main thread, so a caller
     * on that thread could never receive the binder and would always time out.
     */
    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // Unbinding even when bindService reports failure releases any connection the system kept.
        // The IllegalArgumentException thrown for a connection that was never registered is
        // ignored.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
            }
            throw new IllegalStateException("ad id service unavailable");
        }
        try {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("ad id service timed out");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                // Transaction code 1 with only the interface token asks the service for the id
                // string. readException rethrows any exception the service wrote into the reply
                // before the string is read.
                binder.transact(1, data, reply, 0);
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
