/*
 * Checked exception carrying only a message; it is distinct from java.text.ParseException.
 */
package unnamed;

/** A text that should hold a number does not. */
public class ParseException extends Exception {
    public ParseException(final String message) {
        super(message);
    }
}
