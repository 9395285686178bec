package com.welsalin.ads.dataflyer.identity2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.welsalin.ads.dataflyer.StringCrypto;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class AdvertisingIdClient {
    static final class IdServiceProxy implements IInterface {
        private IBinder remote;

        public IdServiceProxy(IBinder binder) {
            remote = binder;
        }

        @Override
        public final IBinder asBinder() {
            return remote;
        }

        public final String getId() throws RemoteException {
            Parcel sendParcel = Parcel.obtain();
            Parcel replyParcel = Parcel.obtain();
            try {
                sendParcel.writeInterfaceToken(StringCrypto.decode(""));
                remote.transact(1, sendParcel, replyParcel, 0);
                replyParcel.readException();
                return replyParcel.readString();
            } finally {
                replyParcel.recycle();
                sendParcel.recycle();
            }
        }

        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            Parcel sendParcel = Parcel.obtain();
            Parcel replyParcel = Parcel.obtain();
            try {
                sendParcel.writeInterfaceToken(StringCrypto.decode(""));
                sendParcel.writeInt(1);
                remote.transact(2, sendParcel, replyParcel, 0);
                replyParcel.readException();
                return (replyParcel.readInt() != 0);
            } finally {
                replyParcel.recycle();
                sendParcel.recycle();
            }
        }
    }

    public static final class IdInfo {
        final String id;
        private final boolean limitAdTracking;

        IdInfo(String _id, boolean _limitTracking) {
            id = _id;
            limitAdTracking = _limitTracking;
        }
    }

    static final class ServiceWaiter implements ServiceConnection {
        boolean bound = false;
        final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        private ServiceWaiter() {

        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {

        }
    }

    public static IdInfo getAdvertisingInfo(Context context) throws java.lang.Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringCrypto.decode(""));
        }
        try {
            context.getPackageManager().getPackageInfo(StringCrypto.decode(""), 0);
        } catch (Exception e) {
            throw e;
        }
        ServiceWaiter serviceWaiter = new ServiceWaiter();
        Intent serviceIntent = new Intent(StringCrypto.decode(""));
        serviceIntent.setPackage(StringCrypto.decode(""));
        if (context.bindService(serviceIntent, serviceWaiter, Context.BIND_AUTO_CREATE)) {
            try {
                if (serviceWaiter.bound) {
                    throw new IllegalStateException();
                } else {
                    serviceWaiter.bound = true;
                    IBinder binder = serviceWaiter.binderQueue.poll(11000, TimeUnit.MILLISECONDS);
                    if (binder == null) {
                        throw new IOException(StringCrypto.decode(""));
                    }
                    IdServiceProxy proxy = new IdServiceProxy(binder);
                    return new IdInfo(proxy.getId(), proxy.isLimitAdTrackingEnabled());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                context.unbindService(serviceWaiter);
            }
        } else {
            try {
                context.unbindService(serviceWaiter);
            } catch (IllegalArgumentException ignored) {
            }
            throw new IOException(StringCrypto.decode(""));
        }
    }
}
