/*
 * Puts one uniform padding on all four sides of a view, after scaling the spacing to the screen
 * density.
 */
package unnamed;

import android.view.View;

import com.cyvevex.digipass.mobile.android.core.UiHelper;

/** Spacing of views, scaled to the screen density. */
public final class LayoutSpacing {
    private LayoutSpacing() {
    }

    public static void apply(View view, int spacing) {
        int padding = UiHelper.scaleToDensity(spacing);
        view.setPadding(padding, padding, padding, padding);
    }
}
