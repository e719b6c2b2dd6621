/*
 * Base checked exception for position failures, carrying only a message.
 */
package unnamed;

/**
 * The device position could not be found.
 */
public class GeolocationException extends Exception {
    public GeolocationException(final String message) {
        super(message);
    }
}
