/*
 * Immutable bundle of a geolocation check's inputs; scope and accuracy have the same meaning as
 * the parameters of GeoLocator.requestLocation.
 */
package unnamed;

import java.util.List;

/**
 * What a geolocation check asks for: the location scope (0 any provider, else GPS only), the
 * accuracy needed in metres, and the areas (AreaDefinition) the device must be inside.
 */
public final class GeolocationRequest {
    private final int scope;
    private final int accuracy;
    /**
     * Raw-typed and held as passed, not copied; GeoLocator.isInsideAny casts the elements of the
     * list it gets to GeoArea.
     */
    private final List areas;

    public GeolocationRequest(final int scope, final int accuracy, final List areas) {
        this.scope = scope;
        this.accuracy = accuracy;
        this.areas = areas;
    }

    public final int getScope() {
        return this.scope;
    }

    public final int getAccuracy() {
        return this.accuracy;
    }

    public final List getAreas() {
        return this.areas;
    }
}
