/*
 * Copies the remaining time into the activity's progress bar. It reposts itself through the
 * activity's handler until the bar's value drops to refreshInterval or below, then sends SDK event
 * 29.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import unnamed.ProgressTracker;

import com.cyvevex.digipass.mobile.android.core.UiHelper;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

final class ProgressUpdater
  implements java.lang.Runnable
{
  private DigipassActivity activity;

  private ProgressUpdater(DigipassActivity activity)
  {
    this.activity = activity;
  }

  ProgressUpdater(DigipassActivity activity, byte unused)
  {
    this(activity);
  }

  public final void run() {
    try {
      this.activity.progressBar.setProgress((int)ProgressTracker.getInstance().getRemainingTime());

      // With refreshInterval 1000 and 5000 remaining, it reposts in 1000 ms; at 800 it sends the
      // event and stops rescheduling.
      if (this.activity.progressBar.getProgress() > this.activity.refreshInterval)
        this.activity.handler.postDelayed(this, this.activity.refreshInterval);
      else
        SdkManager.getInstance().handleEvent(29);
    }
    catch (Exception ex) {
      UiHelper.showError(ex);
    }
  }
}
