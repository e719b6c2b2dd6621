/*
 * Draws a bitmap as a strip across the top of the bounds, always at the image's own height
 * whatever the bounds' height. The bounds decide the width: a "logo" image narrower than them is
 * centred at its natural width, and any other image is stretched across the full width. Alpha and
 * colour filter are passed straight to the bitmap.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/** The header background of a layout: the image across its top; a "logo" header keeps the image's proportions, centred. */
public class HeaderDrawable extends Drawable {
    private final BitmapDrawable image;
    private final String type;

    public HeaderDrawable(LinearLayout layout, BitmapDrawable image, String type) {
        this.image = image;
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = this.image.getIntrinsicHeight();
        // For example, bounds 400 wide and a logo 100 wide give left = bounds.left + 150; a logo
        // 400 or wider, or with no positive width, is stretched like any other image.
        if ("logo".equals(this.type) && this.image.getIntrinsicWidth() > 0 && this.image.getIntrinsicWidth() < width) {
            int left = bounds.left + (width - this.image.getIntrinsicWidth()) / 2;
            this.image.setBounds(left, bounds.top, left + this.image.getIntrinsicWidth(), bounds.top + height);
        } else {
            this.image.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + height);
        }
        this.image.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        this.image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        this.image.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
