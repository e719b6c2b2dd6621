/*
 * Unchecked, so hex parsing can reject a bad digit without a throws clause on its callers.
 */
package unnamed;

/**
 * A hidden text that is not well-formed hex.
 */
public class DecodeException extends RuntimeException {
    public DecodeException(final String message) {
        super(message);
    }
}
