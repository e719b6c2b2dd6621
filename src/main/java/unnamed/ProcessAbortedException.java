/*
 * Checked exception that signals a deliberate stop rather than an error.
 */
package unnamed;

/** The incoming request was dropped on purpose: nothing to show. */
public class ProcessAbortedException extends Exception {
    public ProcessAbortedException(String message) {
        super(message);
    }
}
