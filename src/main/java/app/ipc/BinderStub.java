/*
 * Server-side base for a Binder service: the constructor registers this object under its
 * descriptor, and incoming calls pass through onTransact, which checks the interface token before
 * handing user codes to onLocalTransact.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean onLocalTransact(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // system transaction codes go to Binder, user codes must carry the interface token
        if (code > LAST_CALL_TRANSACTION)
            handled = super.onTransact(code, data, reply, flags);
        else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // Also reached for system codes that Binder did not handle; returning false reports the
        // code as unknown.
        if (!handled)
            handled = onLocalTransact(code, data, reply, flags);
        return handled;
    }
}
