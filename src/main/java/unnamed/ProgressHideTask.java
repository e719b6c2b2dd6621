/*
 * AsyncTask whose background step calls DialogController.baseHideDialog, taking no parameters.
 */
package unnamed;

import android.os.AsyncTask;

final class ProgressHideTask extends AsyncTask {
	private DialogController owner;

	ProgressHideTask(DialogController sdkManager) {
		super();
		owner = sdkManager;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		owner.baseHideDialog();
		return null;
	}
}
