/*
 * Builds and shows either a progress dialog or a message alert for a DigipassActivity, then wakes
 * a waiting thread. The caller shares a lock, a condition and a one-element done flag. The task
 * takes the lock, stores the dialog on the activity, marks dialogShown, and in its finally sets
 * the flag and signals, so a waiter on that condition resumes whether or not the dialog was built.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyvevex.digipass.mobile.android.core.UiHelper;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import unnamed.ViewStyler;
import unnamed.AlertModel;

final class AlertDialogTask implements Runnable {
  private Boolean[] done;
  private Lock lock;
  final AlertModel model;
  private Condition condition;
  final DigipassActivity activity;

  AlertDialogTask(
      DigipassActivity activity,
      AlertModel model,
      Lock lock,
      Boolean[] done,
      Condition condition) {
    this.activity = activity;
    this.model = model;
    this.lock = lock;
    this.done = done;
    this.condition = condition;
  }

  public final void run() {
    try {
      new StringBuilder("Creating alert dialog: ").append(this.model.getMessage());
      UiHelper.init();
      lock.lock();
      if (this.model.isProgress()) {
        // The dialog is indeterminate and not cancelable, so the back button cannot dismiss it and
        // no cancel listener is attached.
        this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.model.getMessage(), true, false);
        this.activity.dialogShown = true;
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(new StringBuffer().append(this.model.getMessage()).toString());

        // Creates a cancel listener (invoked when the back button is pressed or user touches
        // outside of the popup message box)
        DialogInterface.OnCancelListener cancelListener = new AlertCancelListener(this);
        builder.setOnCancelListener(cancelListener);
        this.activity.alertDialog = builder.show();
        ViewStyler.styleMessageView(this.activity.alertDialog.findViewById(android.R.id.message), this.model.getStyle());
        this.activity.dialogShown = true;
      }
    } catch (Exception ex) {
      UiHelper.showError(ex);
    } finally {
      // The flag is set before signal, so a waiter that checks done[0] on waking finds it true.
      done[0] = true;
      condition.signal();
      lock.unlock();
    }
  }
}
