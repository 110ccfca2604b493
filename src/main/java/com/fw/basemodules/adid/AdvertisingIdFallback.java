/*
 * Looks up the advertising id on a worker thread by binding to the Play services advertising id
 * service. It waits up to 10 s for the binder, then makes two binder calls: one for the id and one
 * for the limit-ad-tracking flag. The binder is handed from the connection callback to the waiting
 * thread through a one-slot queue. The service is unbound whether the calls succeed or throw.
 */
package com.fw.basemodules.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's own advertising id lookup, used when the Play services client fails: binds to the Play
 * services advertising id service and asks it over its binder interface.
 */
public class AdvertisingIdFallback {

    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /**
     * Blocks for up to 10 s, so it must not run on the main thread. Throws when Play services is
     * missing or its service cannot be reached.
     */
    public static AdInfo getAdInfo(Context context) throws Exception {
        // Connection callbacks arrive on the main thread, so waiting for the binder there would
        // block the very callback it waits for.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws NameNotFoundException when Play services is not installed, before any bind is
        // tried.
        context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        // Capacity 1: if a second connection offers its binder, that binder is dropped rather than
        // blocking the callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("The advertising id service is not available");
        }
        try {
            // Null after 10 s without a connection, which then becomes an IOException.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("The advertising id service did not answer");
            }
            return new AdInfo(getId(binder), isLimitAdTrackingEnabled(binder));
        } finally {
            // Runs on success and on every exception after a successful bind, so the connection is
            // not left bound.
            context.unbindService(connection);
        }
    }

    private static String getId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_INTERFACE);
            // The interface token must match the service's descriptor; readException rethrows an
            // error the service sent back before the id is read.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean isLimitAdTrackingEnabled(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_INTERFACE);
            data.writeInt(1);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
            // Any nonzero int means limit ad tracking is on.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
