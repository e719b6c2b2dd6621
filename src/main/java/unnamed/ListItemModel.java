/*
 * Immutable pair of display label and click value; the value is kept as text and never parsed
 * here.
 */
package unnamed;

/** An item of a list dialog: the label shown and the value (an event number) a click sends. */
public class ListItemModel {
    private final String label;
    private final String value;

    public ListItemModel(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }
}
