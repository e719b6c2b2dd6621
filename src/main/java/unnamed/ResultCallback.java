/*
 * On each result, reads the owning dispatcher's handler and calls the static
 * ResultDispatcher.dispatch without passing on the code or bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

final class ResultCallback extends BaseResultCallback {
	private ResultDispatcher owner;

	ResultCallback(ResultDispatcher dispatcher) {
		super();
		owner = dispatcher;
	}

	@Override
	public final void onResult(int errorCode, Bundle bundle) {
		Handler handler = owner.handler;
		ResultDispatcher.dispatch();
	}
}
