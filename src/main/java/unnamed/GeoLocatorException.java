/*
 * Thrown by GeoLocator; can be caught as the wider GeolocationException.
 */
package unnamed;

/**
 * The location service gave no usable position.
 */
public class GeoLocatorException extends GeolocationException {
    public GeoLocatorException(final String message) {
        super(message);
    }
}
