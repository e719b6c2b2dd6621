/*
 * IObjectWrapper over a remote binder, which asBinder returns unchanged.
 */
package unnamed;

import android.os.IBinder;

final class ObjectWrapperProxy implements IObjectWrapper {
	private IBinder remote;

	ObjectWrapperProxy(IBinder iBinder) { remote = iBinder; }

	@Override
	public final IBinder asBinder() { return remote; }
}
