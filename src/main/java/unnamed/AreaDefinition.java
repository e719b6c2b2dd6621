/*
 * Immutable value holding one geolocation area as parsed from the flow's configuration; the
 * constructor checks nothing, so out-of-range coordinates or a negative radius are kept as given.
 */
package unnamed;

/**
 * A named area of a geolocation request: centre in degrees, radius in metres.
 */
public final class AreaDefinition {
    private final String name;
    private final double latitude;
    private final double longitude;
    private final double radius;

    public AreaDefinition(final String name, final double latitude, final double longitude, final double radius) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public final String getName() {
        return this.name;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final double getRadius() {
        return this.radius;
    }
}
