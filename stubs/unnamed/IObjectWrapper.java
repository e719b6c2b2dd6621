package unnamed;

import android.os.IInterface;

/** Stand-in for the play-services binder interface that ObjectWrapperStub and ObjectWrapperProxy implement. */
public interface IObjectWrapper extends IInterface {
}
