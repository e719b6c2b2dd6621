/*
 * Adds an image file name to a ListEntry label, so a List of ListEntry can hold either kind.
 */
package unnamed;

/**
 * A label of the flow with its image file ("" when it has none).
 */
public final class ListItem extends ListEntry {
    private final String image;

    public ListItem(final String text, final String image) {
        super(text);
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }
}
