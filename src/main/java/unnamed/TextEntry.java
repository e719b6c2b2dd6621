/*
 * Immutable wrapper around one text, set at construction; the key it is filed under is kept
 * outside it.
 */
package unnamed;

/**
 * A text of the flow (an error or a message) under its key.
 */
public final class TextEntry {
    private final String message;

    public TextEntry(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
