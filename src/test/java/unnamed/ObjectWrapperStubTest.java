/*
 * Checks that ObjectWrapperStub.asInterface returns the stub itself for a local stub, wraps any
 * other binder in an ObjectWrapperProxy that gives back that same binder, and gives null for null.
 * It then checks that onTransact, for the code the test sends, returns true and writes the
 * descriptor string into the reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperStubTest {

    @Test
    public void asInterfaceGivesTheLocalObjectOrAProxyAndOnTransactAnswersTheDescriptor() throws Exception {
        ObjectWrapperStub stub = new ObjectWrapperStub() {
        };
        // A binder that already is the stub comes back unchanged, with no proxy around it.
        assertSame(stub, ObjectWrapperStub.asInterface(stub));
        Binder remote = new Binder();
        IObjectWrapper proxy = ObjectWrapperStub.asInterface(remote);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        // The proxy keeps the remote binder it wraps, so asBinder hands back the very object that
        // was passed in.
        assertSame(remote, proxy.asBinder());
        assertNull(ObjectWrapperStub.asInterface(null));

        Parcel reply = Parcel.obtain();
        assertTrue(stub.onTransact(1598968902, Parcel.obtain(), reply, 0));
        // The stub's write left the parcel position after the string, so the reply is rewound
        // before it is read.
        reply.setDataPosition(0);
        assertEquals("com.google.android.gms.dynamic.IObjectWrapper", reply.readString());
    }
}
