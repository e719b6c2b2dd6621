/*
 * Static helpers that apply a dialog's colours and button tags. Each one returns quietly when the
 * view or style is missing, so a dialog without a style keeps the platform look.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/** Applies a dialog's style to its views. */
public final class ViewStyler {
    private ViewStyler() {
    }

    public static void styleMessageView(View view, ColorModel style) {
        // Only a TextView gets the colour; any other view passes through unchanged.
        if (view instanceof TextView && style != null)
            ((TextView) view).setTextColor(Color.rgb(style.getRed(), style.getGreen(), style.getBlue()));
    }

    public static void styleListView(ListView view, ColorModel style) {
        if (view != null && style != null)
            view.setBackgroundColor(Color.rgb(style.getRed(), style.getGreen(), style.getBlue()));
    }

    // The dialog has buttons only at its three button positions; the others are null.
    public static void styleButton(Button button, String value) {
        // The value is stored as the button's tag; its look is not changed.
        if (button != null)
            button.setTag(value);
    }
}
