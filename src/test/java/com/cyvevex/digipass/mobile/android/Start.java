/*
 * Runs the app's launcher activity inside Robolectric, both as a test and as helpers for
 * StartTest. launch registers the key store, grants the manifest's permissions, builds the launch
 * intent (with a data URI when given), starts the activity and pumps the main looper. texts walks
 * the view trees of the window and every dialog still showing. The start test prints those texts
 * and draws the window and its dialogs into one bitmap.
 */
package com.cyvevex.digipass.mobile.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import devicekeystore.DeviceKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: mvn -B -q test -Dtest=Start [-Duri=DATA_URI]. Launches the
 * manifest's launcher activity, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Launches the launcher activity (with the data URI when given) and lets its tasks run. */
    public static Activity launch(String uri) throws Exception {
        // the device's key store, a service of the host (stubs/devicekeystore)
        DeviceKeyStore.register();
        Context context = RuntimeEnvironment.getApplication();
        // the normal permissions of the manifest, which a device grants at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.USE_FINGERPRINT");
        // The intent comes from the package manager's launch intent for this package, so the
        // launcher activity declared in the manifest is the one that starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (uri != null && !uri.isEmpty()) {
            // With a URI, the intent becomes ACTION_VIEW with that data; a null or empty URI
            // leaves the plain launch intent.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        // The component's class name is loaded and checked to be an Activity, because Robolectric
        // builds activities by class.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // first screen is laid out before any text is read.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Twenty rounds of idling plus a 50 ms sleep give work on other threads about a second to
        // post back. A result posted later than that is not seen.
        for (int i = 0; i < 20; i++) {
            // background tasks post their results to the main looper
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    /** The texts of the activity window and of every dialog shown, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children, so only what a
        // user could see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, which is why StartTest's index 1 means the second non-empty
        // text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("uri"));
        System.out.println("Activity: " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // dialogs are drawn centred over the activity window
                View view = dialog.getWindow().getDecorView();
                // save and restore keep each dialog's translation from adding to the next one.
                canvas.save();
                // Centring offset: a 1080 by 1920 window with a 900 by 600 dialog shifts it by 90
                // and 660.
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // A relative path resolves against the working directory; under Maven that is the module
        // root, so the file lands in its target folder.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality value, so 100 only fills the argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window image: " + png.getAbsolutePath());
    }
}
