/*
 * Drives one binder round trip: EchoProxy puts a string into a request parcel, sends it with code
 * 1 to an EchoStub in the same process, and reads the upper-cased text back from the reply. The
 * second test builds the proxy with a descriptor that differs from the stub's own and expects the
 * call to throw SecurityException.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteProxyTest {
    private static final String DESCRIPTOR = "app.ipc.Echo";

    /** Answers code 1 with the request's text upper-cased. */
    static class EchoStub extends BinderStub {
        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean onLocalTransact(int code, Parcel data, Parcel reply, int flags) {
            // Any code other than 1 returns false, so this stub answers only the echo call.
            if (code != 1) return false;
            String text = data.readString();
            reply.writeNoException();
            reply.writeString(text.toUpperCase());
            return true;
        }
    }

    static class EchoProxy extends RemoteProxy {
        EchoProxy(android.os.IBinder remote, String descriptor) {
            super(remote, descriptor);
        }

        String echo(String text) throws RemoteException {
            Parcel request = newRequestParcel();
            request.writeString(text);
            Parcel reply = transactAndRead(1, request);
            try {
                return reply.readString();
            } finally {
                // The reply is recycled in a finally block, so it is released even when reading it
                // throws.
                reply.recycle();
            }
        }
    }

    @Test
    public void requestReachesStubAndReplyComesBack() throws Exception {
        EchoStub stub = new EchoStub();
        // The stub is expected to return itself when asked for its own descriptor.
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));
        assertEquals("HELLO", new EchoProxy(stub, DESCRIPTOR).echo("hello"));
    }

    @Test(expected = SecurityException.class)
    public void requestWithAnotherTokenIsRefused() throws Exception {
        // The stub was built with DESCRIPTOR, so this proxy's descriptor does not match it and the
        // call must be refused.
        new EchoProxy(new EchoStub(), "app.ipc.Other").echo("hello");
    }
}
