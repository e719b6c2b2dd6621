/*
 * Shared layout parameters as interface constants: full-screen size, and full-width content whose
 * height wraps its children.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Layout parameters of the screens built by UiHelper. */
public interface LayoutConstants {
    ViewGroup.LayoutParams SCREEN_LAYOUT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * A LinearLayout.LayoutParams, so it suits children of a LinearLayout; the one instance is
     * shared by every user.
     */
    ViewGroup.LayoutParams CONTENT_LAYOUT_PARAMS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Padding of the content, before scaling to the density.
    int CONTENT_SPACING = 10;
}
