package com.cyvevex.digipass.mobile.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.cyvevex.dp4mobile.common.managers.ContextDataManager;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;

import unnamed.DigipassSecretManager;
import unnamed.XmlProfileProvider;
import unnamed.KeyProvider;
import unnamed.DialogController;
import unnamed.DeviceSecurityChecker;
import unnamed.ApplicationInfoProvider;
import unnamed.HttpTransport;
import unnamed.ApplicationServiceManager;
import unnamed.StaticComponentRegistry;
import unnamed.ApplicationContextHolder;
import unnamed.ApplicationStateManager;
import unnamed.PropertiesManager;

/**
 * Process-wide holder of the registered activity, the asset manager and the screen density. All
 * members are static, so every caller in the process shares one copy of each value.
 */
public class DPMobileApplication extends Application {
  /** The currently registered activity. */
  private static Activity currentActivity;

  /** Permits the app to read the packaged files. */
  private static AssetManager assetManager;

  /** The density of the android device. */
  private static int density = -1;

  /**
   * OnCreate.
   */
  @Override
  public void onCreate() {
    super.onCreate();

    try {
      // Stored first because StaticPropertiesLoader opens conf/static.properties through
      // getAssetManager(). Moving this later would leave that read without an asset manager.
      DPMobileApplication.assetManager = getAssets();

      // Initializes the properties
      StaticPropertiesLoader.initialize();
      // StaticPropertiesLoader.initialize() installs the instance these two calls work on, so it
      // must run before them.
      PropertiesManager.readProperties();
      PropertiesManager.applyProperties();

      // Initializes static components
      ApplicationInfoProvider.init();
      ContextDataManager.initialize();
      ApplicationContextHolder.init(this);
      SettingsManager.init(this);
      ApplicationStateManager.init(this);
      HttpTransport.init();
      DialogController.init();
      KeyProvider.init();
      DeviceSecurityChecker.init(this);
      StaticComponentRegistry.init();
      XmlProfileProvider.init();
      DigipassSecretManager.init(this);
      ApplicationServiceManager.init(this);

    } catch (final Exception ex) {
      // An exception here skips every init call after the one that failed, so those components are
      // never initialized. No activity exists yet to show it in: a toast reports it.
      Toast.makeText(this, UiHelper.describeError(ex), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Gets ANDROID_ID.
   * @return
   *         Permits developers to retrieve the Android Id of the hardware
   */
  public static String getAndroidId() {
    // Requires setCurrentActivity to have been called, since the content resolver comes from that
    // activity.
    return Settings.Secure.getString(DPMobileApplication.currentActivity.getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }

  /**
   * Gets the device id.
   *
   * @return The unique device id. The character sequence will be a IMEI in most of cases.
   */
  public static String getDeviceId2() {
    final TelephonyManager tm = (TelephonyManager) DPMobileApplication.currentActivity
        .getSystemService(Context.TELEPHONY_SERVICE);

    // Same precondition as getAndroidId: a registered activity supplies the TelephonyManager.
    return tm.getDeviceId();
  }

  /**
   * Gets the asset manager.
   * @return
   *         The Android asset manager to pick resources from the android assets
   */
  public static AssetManager getAssetManager() {
    return assetManager;
  }

  /**
   * Request this application remember which was the last active screen/activity used by the
   * user.
   * @param activity
   *          the current activity to register
   */
  public static void setCurrentActivity(final Activity activity) {
    // Overwrites any previous registration, so only the last activity set is kept.
    DPMobileApplication.currentActivity = activity;
  }

  /**
   * Returns the activity that matches the currently displayed screen.
   * @return An activity matching the current screen
   */
  public static Activity getCurrentActivity() {
    return DPMobileApplication.currentActivity;
  }

  /**
   * Reads the density of the android device used.
   * @param display
   *          the android display for the current application
   */
  public static void readDensity(final Display display) {
    final DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    // Until this runs, getDensity returns the initial -1.
    DPMobileApplication.density = metrics.densityDpi;
  }

  /**
   * Returns the android device density for the current screen used.
   * @return The density (dpi) of the current screen
   */
  public static int getDensity() {
    // Returns -1 while readDensity has not been called yet.
    return DPMobileApplication.density;
  }

}
