/*
 * Runnable that, when run, opens an alert on the current activity showing UiHelper's text for the
 * stored error, with an OK button that only closes it.
 */
package com.cyvevex.digipass.mobile.android.core;

import android.app.AlertDialog;

/**
 * Shows an error, as UiHelper describes it, in an alert over the current activity.
 */
final class ErrorDisplayTask implements Runnable {
  private final Throwable error;

  ErrorDisplayTask(Throwable error) {
    this.error = error;
  }

  public final void run() {
    new AlertDialog.Builder(DPMobileApplication.getCurrentActivity()).setMessage(UiHelper.describeError(this.error))
        .setPositiveButton(android.R.string.ok, null).show();
  }
}
