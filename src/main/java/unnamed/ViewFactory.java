/*
 * Static helpers that build views for the activity: a dialog builder titled from a list model's
 * name, and an image decoded from the app's assets and added to a view group.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.digipass.mobile.android.views.activities.DigipassActivity;

import java.io.IOException;
import java.io.InputStream;

/** Builds the activity's dialogs and images. */
public final class ViewFactory {
    private ViewFactory() {
    }

    public static AlertDialog.Builder createListDialogBuilder(DigipassActivity activity, ListDialogModel model) {
        // Only the title is set; the caller adds items, buttons and styling to the builder it gets
        // back.
        return new AlertDialog.Builder(activity).setTitle(model.getName());
    }

    /** Adds the asset image at the path to the group. */
    public static void displayImage(DigipassActivity activity, ViewGroup group, String path) throws StepException {
        // try-with-resources closes the asset stream once the image is added, or when anything in
        // the block throws.
        try (InputStream in = DPMobileApplication.getAssetManager().open(path)) {
            ImageView image = new ImageView(activity);
            image.setImageBitmap(BitmapFactory.decodeStream(in));
            group.addView(image);
        } catch (IOException e) {
            // A missing or unreadable asset becomes a StepException whose message names the path,
            // with the IOException as its cause.
            throw new StepException("The application was unable to get the image file: " + path, e);
        }
    }
}
