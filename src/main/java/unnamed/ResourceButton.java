/*
 * A plain button that carries a resource id, fixed at construction and read back through
 * getResourceId. The button itself adds no click handling.
 */
package unnamed;

import android.content.Context;
import android.widget.Button;

/**
 * A button that stands for a resource: a click shows the dialog of that resource.
 */
public class ResourceButton extends Button {
    private final int resourceId;

    public ResourceButton(Context context, int resourceId) {
        super(context);
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return this.resourceId;
    }
}
