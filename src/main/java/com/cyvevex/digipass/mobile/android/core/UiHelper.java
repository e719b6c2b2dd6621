package com.cyvevex.digipass.mobile.android.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.IOException;
import java.io.InputStream;

import unnamed.LayoutConstants;
import unnamed.HeaderDrawable;
import unnamed.LayoutSpacing;
import unnamed.StepException;
import unnamed.ColorModel;

/**
 * Static helpers for building screen layouts, loading asset images and reporting errors.
 */
public class UiHelper implements LayoutConstants {

  /**
   * Ensures that the class will be initialized.
   */
  public static void init() {

  }

  /**
   * Builds a description of the given error.
   *
   * @param throwable
   *          Uses the Throwable object to extract information
   * @return the error description
   */
  public static String describeError(final Throwable throwable) {
    // Walks the cause chain from the given throwable until it reaches a null cause. The throwable
    // must not be null, since it is dereferenced on the first pass.
    final StringBuffer buffer = new StringBuffer();
    boolean isFirst = true;
    Throwable error = throwable;
    do {
      // Builds the string describing the exception
      final StringBuffer errorDescription = new StringBuffer();
      // A StepException contributes only its message; the walk then continues with its cause.
      if (error instanceof StepException) {
        errorDescription.append(error.getMessage());
        // Go on with the nested (cause) exception
        error = error.getCause();
      } else {
        // Any other throwable is described by its class name, followed by " - " and its message
        // when the message is non-empty.
        errorDescription.append("An unexpected error occurred: ");
        errorDescription.append(error.getClass().getName());
        if (!TextUtils.isEmpty(error.getMessage())) {
          errorDescription.append(" - ");
          errorDescription.append(error.getMessage());
        }
        error = error.getCause();
      }

      // Put empty lines if it's not the first exception in the chain
      if (!isFirst) {
        buffer.append("\n\n");
      }

      // Updates the content of the error message buffer
      buffer.append(errorDescription.toString());
      isFirst = false;
    } while (error != null);

    return buffer.toString();
  }

  /**
   * Displays the given error to the user on the UI thread.
   *
   * @param e
   *          the error to display
   *
   */
  public static void showError(final Throwable e) {
    final Activity activity = DPMobileApplication.getCurrentActivity();
    // The task is posted to the registered activity's UI thread, so callers may be on background
    // threads. A current activity must be registered.
    activity.runOnUiThread(new ErrorDisplayTask(e));
  }

  /**
   * Creates a layout according to the default specifications.
   *
   * Regardless of the layout type, the structure is like that: ScrollView container & header container & body container
   *
   * @param container
   *            the container of the new layout
   * @param imageFile
   *            the file that contains the image to display in the header
   * @param backgroundColor
   *            the color to apply to the body
   * @param headerType
   *            the header type (e.g. "logo")
   * @param center
   *            boolean value, if true content will be center-gravitated
   * @param fullscreen
   *            boolean value, if true the layout will be displayed in fullscreen mode
   *
   * @return the inner layout placed in the body
   */
  public static LinearLayout createScreenLayout(final ViewGroup container, final String imageFile,
      final ColorModel backgroundColor, final String headerType, final boolean center,
      final boolean fullscreen) throws StepException {
    // Every view is created with the registered activity as its context.
    final Context context = DPMobileApplication.getCurrentActivity();
    // Define the main ScrollView container
    final ScrollView mainContainer = new ScrollView(context);
    if (fullscreen) {
      // Only fullscreen layouts give the scroll container screen-sized layout params.
      mainContainer.setLayoutParams(SCREEN_LAYOUT_PARAMS);
    }

    // This inner layout will contain all other layout
    LinearLayout innerLayout = new LinearLayout(context);
    innerLayout.setOrientation(LinearLayout.VERTICAL);
    innerLayout.setLayoutParams(SCREEN_LAYOUT_PARAMS);

    // Header block containing the logo of the application
    if (imageFile != null) {
      // Create the layout for the header
      LinearLayout headerLayout = new LinearLayout(context);

      // The image background
      final BitmapDrawable imageBackground = UiHelper.loadImage(imageFile);

      // Initialize the header layout
      headerLayout.setOrientation(LinearLayout.VERTICAL);
      headerLayout.setLayoutParams(SCREEN_LAYOUT_PARAMS);
      if (center) {
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (fullscreen) {
          // setGravity replaces the previous gravity rather than combining with it, so fullscreen
          // ends with FILL_VERTICAL only.
          headerLayout.setGravity(Gravity.FILL_VERTICAL);
        }
      }

      // Outer block wrapping the header
      final LinearLayout headerContent = new LinearLayout(context);
      headerContent.setOrientation(LinearLayout.VERTICAL);
      headerContent.setLayoutParams(SCREEN_LAYOUT_PARAMS);

      HeaderDrawable headerBorderDrawable;
      headerBorderDrawable = new HeaderDrawable(headerLayout, imageBackground, headerType);
      // Only the "logo" header type paints the outer block with the body color. backgroundColor
      // must then be non-null.
      if ("logo".equals(headerType)) {
        headerContent.setBackgroundColor(Color.rgb(backgroundColor.getRed(), backgroundColor.getGreen(),
            backgroundColor.getBlue()));
      }

      // Sets the header drawable as background of the header layout
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        headerLayout.setBackgroundDrawable(headerBorderDrawable);
      } else {
        headerLayout.setBackground(headerBorderDrawable);
      }

      // Define the layout to add the body container
      mainContainer.setBackgroundColor(Color.TRANSPARENT);
      mainContainer.setScrollbarFadingEnabled(true);
      // Nesting is headerContent > headerLayout > scroll container > content layout, so the body
      // scrolls over the header background.
      headerLayout.addView(mainContainer);

      // Begins the body of the layout
      headerContent.addView(headerLayout);
      innerLayout = UiHelper.createContentLayout(context);
      innerLayout.setBackgroundColor(Color.TRANSPARENT);
      mainContainer.addView(innerLayout);

      // Add the created layout to the container
      container.addView(headerContent);
    } else {
      // With no image and no background color, nothing is added to the container. The returned
      // layout is then the unattached one created above.
      if (backgroundColor != null) {
        mainContainer.setBackgroundColor(Color.rgb(backgroundColor.getRed(), backgroundColor.getGreen(),
            backgroundColor.getBlue()));
        mainContainer.setScrollbarFadingEnabled(false);
        innerLayout = createContentLayout(context);
        mainContainer.addView(innerLayout);
        applyBackground(backgroundColor, innerLayout);
        container.addView(mainContainer);
      }

    }

    // Applied to whichever inner layout is returned: fullscreen fills vertically, otherwise
    // content is centered vertically.
    if (center) {
      if (fullscreen) {
        innerLayout.setGravity(Gravity.FILL_VERTICAL);
      } else {
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);
      }
    }

    return innerLayout;
  }

  /**
   * Applies background color.
   *
   * @param backgroundColor
   *            the color to apply to the background
   * @param layout
   *            the ViewGroup to color
   */
  public static void applyBackground(final ColorModel backgroundColor, final ViewGroup layout) {
    // Color.rgb always yields an opaque color; the model supplies no alpha.
    layout
        .setBackgroundColor(Color.rgb(backgroundColor.getRed(), backgroundColor.getGreen(),
            backgroundColor.getBlue()));
  }

  /**
   * Creates a layout suitable to display the pages in the application.
   *
   * @param context
   *          The context that will be used
   * @return The layout to place content of the page
   */
  private static LinearLayout createContentLayout(final Context context) {

    final LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setBackgroundColor(Color.TRANSPARENT);
    layout.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
    LayoutSpacing.apply(layout, CONTENT_SPACING);
    layout.setLayoutParams(CONTENT_LAYOUT_PARAMS);
    // setGravity sets both axes, so this replaces the FILL_HORIZONTAL set above.
    layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    return layout;
  }

  /**
   * Load the image.
   *
   * @param imageFile
   *            name of the file to load
   * @return the loaded drawable
   * @throws StepException
   *             if an error occurs when accessing the application files
   */
  public static BitmapDrawable loadImage(final String imageFile) throws StepException {
    InputStream logoInputStream = null;
    try {

      // create the drawable
      logoInputStream = DPMobileApplication.getAssetManager().open("images/" + imageFile);
      // The bitmap is decoded from the stream here, before the finally block closes it.
      return new BitmapDrawable(DPMobileApplication.getCurrentActivity().getResources(),
          logoInputStream);
    } catch (final IOException ex) {
      throw new StepException("The application was unable to get the image file: " + imageFile, ex);
    } finally {
      // A failure while closing throws a StepException that replaces any result or exception from
      // the try block.
      try {
        if (logoInputStream != null) {
          logoInputStream.close();
        }
      } catch (final IOException ex) {
        throw new StepException("Unable to finalize the image reading process.", ex);
      }
    }
  }

  /**
   * Resize a value according to the density of the current device.
   *
   * @param input
   *            the value to resize
   * @return the resized value
   */
  public static int scaleToDensity(final int input) {

    // Scales by dpi/100 and rounds half up. Example: 160 dpi and input 10 give 16.0 + 0.5 → 16.
    // Before readDensity, density is -1, so input 10 gives 0.
    return (int) ((DPMobileApplication.getDensity() / 100.0 * input) + 0.5);
  }
}
