package com.cyvevex.digipass.mobile.android.core;

import java.io.InputStream;

import unnamed.StepException;
import unnamed.PropertiesManager;

/**
 * Properties source that reads the packaged asset conf/static.properties.
 */
public final class StaticPropertiesLoader extends PropertiesManager {

  /**
   * Must be called to load the static properties.
   */
  public static void initialize() {
    // Replaces the shared PropertiesManager instance, so later readProperties calls use this
    // loader.
    PropertiesManager.instance = new StaticPropertiesLoader();
  }

  /**
   * Returns an inputStream on the static properties file.
   * @return
   *         {@link InputStream}
   * @throws StepException
   *           if an error occurs when accessing the application files
   */
  @Override
  protected final InputStream openPropertiesStream() throws StepException {
    try {
      // Open the properties file
      return DPMobileApplication.getAssetManager().open(
          "conf/static.properties");
    } catch (final Exception ex) {
      // Every failure is wrapped in a StepException, including a missing asset manager, because
      // all exceptions are caught.
      throw new StepException("Unable to read static properties file", ex);
    }
  }
}
