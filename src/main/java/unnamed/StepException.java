/*
 * An unchecked exception that carries an error key apart from its message. The shorter
 * constructors reuse the key as the message, so new StepException("Key") has the message "Key".
 */
package unnamed;

/** A failed step of the app: a key naming the error and the text shown for it. */
public class StepException extends RuntimeException {
    private final String key;

    public StepException(String key) {
        this(key, key, null);
    }

    public StepException(String key, Throwable cause) {
        this(key, key, cause);
    }

    public StepException(String key, String message) {
        this(key, message, null);
    }

    public StepException(String key, String message, Throwable cause) {
        super(message, cause);
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
