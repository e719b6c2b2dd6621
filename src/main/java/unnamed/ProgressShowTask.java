/*
 * AsyncTask whose background step passes its first Integer parameter to
 * DialogController.baseShowDialog.
 */
package unnamed;

import android.os.AsyncTask;

final class ProgressShowTask extends AsyncTask {
	private DialogController owner;

	ProgressShowTask(DialogController sdkManager) {
		super();
		owner = sdkManager;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Integer[] integers = (Integer[]) params;
		owner.baseShowDialog(integers[0]);
		return null;
	}
}
