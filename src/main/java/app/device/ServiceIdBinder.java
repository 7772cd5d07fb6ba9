/*
 * Fetches an identifier and a boolean flag from another package's bound service by raw Binder
 * transactions. bindRemoteId first checks that it runs off the main thread and that a package is
 * installed. It then binds with BIND_AUTO_CREATE and blocks on ServiceConnectionWaiter until
 * onServiceConnected hands over the binder. Finally it issues two transactions through
 * RemoteIdInterface and unbinds in finally. Failures after the thread check are rethrown as
 * ServiceIdException.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.StringDecoder;
import app.error.ServiceIdException;
import app.error.ServiceMainThreadException;

public class ServiceIdBinder {

    // Binds the remote service and reads its id and flag over raw Binder transactions
    public static ServiceIdResult bindRemoteId(Context ctx) throws ServiceIdException {
        // onServiceConnected is delivered on the main thread, so blocking here on that thread
        // would only end when the 11-second wait times out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new ServiceMainThreadException(StringDecoder.decode(""));
        }

        try {
            // Checking the package first turns a missing package into a ServiceIdException
            // carrying the lookup error.
            ctx.getPackageManager().getPackageInfo(StringDecoder.decode(""), 0);
        } catch (Exception ex) {
            throw new ServiceIdException(ex.toString());
        }

        final ServiceConnectionWaiter connectionWaiter = new ServiceConnectionWaiter();
        final Intent serviceIntent = new Intent(StringDecoder.decode(""));
        serviceIntent.setPackage(StringDecoder.decode(""));
        if (!ctx.bindService(serviceIntent, connectionWaiter, Context.BIND_AUTO_CREATE)) {
            throw new ServiceIdException(StringDecoder.decode(""));
        }
        try {
            // A null binder means the 11-second wait timed out.
            final IBinder binder = connectionWaiter.takeBinder();
            if (binder == null) {
                throw new ServiceIdException(StringDecoder.decode(""));
            }

            final RemoteIdInterface remoteIdInterface = new RemoteIdInterface(binder);
            // The id transaction runs before the flag transaction, and the flag query sends true
            // as its argument.
            return new ServiceIdResult(remoteIdInterface.getRemoteId(), remoteIdInterface.queryLimitEnabled(true));
        } catch (Exception ex) {
            throw new ServiceIdException(ex.toString());
        } finally {
            // Runs on success and on every failure once binding succeeded, so the connection is
            // released.
            ctx.unbindService(connectionWaiter);
        }
    }

    /**
     * Immutable pair of identifier and flag; the flag is reachable only through its public field.
     */
    public final static class ServiceIdResult {
        public final String identifier;
        public final boolean limitTracking;

        public ServiceIdResult(String identifier, boolean limitTracking) {
            this.identifier = identifier;
            this.limitTracking = limitTracking;
        }

        public String getIdentifier() {
            return identifier;
        }
    }

    public final static class RemoteIdInterface implements IInterface {

        public IBinder remoteBinder;

        public RemoteIdInterface(IBinder remote) {
            this.remoteBinder = remote;
        }

        @Override
        public IBinder asBinder() {
            return remoteBinder;
        }

        /**
         * Sends transaction code FIRST_CALL_TRANSACTION carrying only the interface token.
         * readException rethrows a remote exception before the string is read. Both parcels are
         * recycled even when transact fails.
         */
        public String getRemoteId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;

            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                remoteBinder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return id;
        }

        /**
         * Sends transaction code FIRST_CALL_TRANSACTION + 1 with the argument written as int 1 or
         * 0; any non-zero reply int reads as true.
         */
        public boolean queryLimitEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitTracking;
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                data.writeInt(paramBoolean ? 1 : 0);
                remoteBinder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                reply.readException();
                limitTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitTracking;
        }
    }

    public final static class ServiceConnectionWaiter implements ServiceConnection {
        /**
         * Capacity 1 matches the single binder that takeBinder consumes.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        /**
         * Set by the first takeBinder call so each waiter is used once.
         */
        public boolean bound = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Hands the binder to the thread waiting in takeBinder; if put is interrupted, the
            // binder is dropped.
            try {
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        // Single use: waits up to 11 seconds for the connected binder
        public IBinder takeBinder() throws InterruptedException {
            // A second call throws IllegalStateException instead of waiting again. A timeout
            // returns null, which bindRemoteId reports as a failure.
            if (bound)
                throw new IllegalStateException();
            bound = true;
            return binderQueue.poll(11, TimeUnit.SECONDS);
        }
    }
}
