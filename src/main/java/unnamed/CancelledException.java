package unnamed;

/** The user cancelled the step: no error to show. */
public class CancelledException extends Exception {
}
