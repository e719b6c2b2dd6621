/*
 * Clears the activity's screen and content layout, then shows the splash image named by the
 * splashscreenImage property under the images/ path. Any failure is shown to the user.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import com.cyvevex.digipass.mobile.android.core.UiHelper;

import unnamed.ViewFactory;
import unnamed.PropertiesManager;

final class SplashImageLoader implements Runnable {
  private DigipassActivity activity;

  SplashImageLoader(DigipassActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    try {
      this.activity.resetScreen();
      this.activity.contentLayout.removeAllViews();

      String filepath = PropertiesManager.getProperty("splashscreenImage");
      ViewFactory.displayImage(this.activity, this.activity.contentLayout, new StringBuilder("images/").append(filepath).toString());
    } catch (Exception ex) {
      UiHelper.showError(ex);
    }
  }
}
