/*
 * Holds one circular area that a position is tested against: centre latitude and longitude in
 * degrees, radius in metres.
 */
package unnamed;

/**
 * An area checked against a fix: centre in degrees, radius in metres.
 */
public final class GeoArea {
    final double latitude;
    final double longitude;
    /**
     * Compared directly with distances from Location.distanceBetween, so it must be in metres.
     */
    final double radius;
    final String name;

    public GeoArea(final double latitude, final double longitude, final double radius, final String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.name = name;
    }
}
