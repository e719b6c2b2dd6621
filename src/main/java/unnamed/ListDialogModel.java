/*
 * Immutable description of a list dialog; the items list is raw-typed and held as passed, its
 * elements being ListItemModel, styled by a ColorModel.
 */
package unnamed;

import java.util.List;

/** A list dialog: its title, its items (ListItemModel) and style. */
public class ListDialogModel {
    private final String name;
    private final List items;
    private final ColorModel style;

    public ListDialogModel(String name, List items, ColorModel style) {
        this.name = name;
        this.items = items;
        this.style = style;
    }

    public String getName() {
        return this.name;
    }

    public List getItems() {
        return this.items;
    }

    public ColorModel getStyle() {
        return this.style;
    }
}
