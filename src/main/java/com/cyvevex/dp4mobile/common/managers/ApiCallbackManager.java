/*
 * Lazily created singleton that ends the current activity with a result for the calling app.
 * submit returns RESULT_OK with a response extra, cancel returns RESULT_CANCELED with no data, and
 * showError returns RESULT_FIRST_USER with the error's key and message, all through finish.
 */
package com.cyvevex.dp4mobile.common.managers;

import android.app.Activity;
import android.content.Intent;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;

import unnamed.StepException;

/** Hands the outcome of an API call (a message another app sent) back to that app as the current activity's result. */
public class ApiCallbackManager {
	private static ApiCallbackManager instance;

	public static synchronized ApiCallbackManager getInstance() {
		if (instance == null)
			instance = new ApiCallbackManager();
		return instance;
	}

	public void submit(final String response) {
		finish(Activity.RESULT_OK, new Intent().putExtra("response", response));
	}

	public void cancel() {
		finish(Activity.RESULT_CANCELED, null);
	}

	public void showError(final StepException se) {
		finish(Activity.RESULT_FIRST_USER, new Intent().putExtra("errorKey", se.getKey()).putExtra("error", se.getMessage()));
	}

	private void finish(final int code, final Intent data) {
		Activity activity = DPMobileApplication.getCurrentActivity();
		// With no current activity, the outcome is dropped and nothing is finished.
		if (activity != null) {
			activity.setResult(code, data);
			activity.finish();
		}
	}
}
