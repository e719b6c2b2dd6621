/*
 * Redraws the activity's current model and restarts its progress polling and timer. It does
 * nothing when no model is set.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import com.cyvevex.digipass.mobile.android.core.UiHelper;

import unnamed.RefreshTimer;

final class StatusRefresher implements Runnable {
  private DigipassActivity activity;

  StatusRefresher(DigipassActivity activity) {
    this.activity = activity;
  }

  /**
   * We simply load the current status in the event of a refresh.
   */
  public final void run() {
    try {
      if (this.activity.currentModel != null) {
        this.activity.resetScreen();
        DigipassActivity.displayModel(this.activity, this.activity.currentModel);

        // Only a screen with a progress bar gets the ProgressUpdater, whose first run comes
        // refreshInterval ms later.
        if (this.activity.progressBar != null) {
          this.activity.handler.postDelayed(this.activity.progressUpdater, this.activity.refreshInterval);
        }

        // A new RefreshTimer is built on each refresh, with the activity passed as both arguments.
        if (this.activity.currentModel.hasTimer()) {
          this.activity.refreshTimer = new RefreshTimer(this.activity, this.activity);
          this.activity.refreshTimer.start();
        }
      }
    } catch (Exception ex) {
      UiHelper.showError(ex);
    }
  }
}
