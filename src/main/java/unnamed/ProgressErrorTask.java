/*
 * AsyncTask whose background step passes its first Integer parameter to
 * DialogController.baseShowError.
 */
package unnamed;

import android.os.AsyncTask;

final class ProgressErrorTask extends AsyncTask {
	private DialogController owner;

	ProgressErrorTask(DialogController sdkManager) {
		super();
		owner = sdkManager;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Integer[] integers = (Integer[]) params;
		owner.baseShowError(integers[0]);
		return null;
	}
}
