/*
 * Base text entry of the label list; ListItem extends it with an image file name.
 */
package unnamed;

/**
 * An entry of the flow's label list.
 */
public class ListEntry {
    private final String text;

    public ListEntry(final String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
