/*
 * Wraps a platform Location; GeoLocator reads the wrapped location for coordinates, while code
 * outside the package sees only its accuracy.
 */
package unnamed;

import android.location.Location;

/**
 * A position given by the location service.
 */
public final class GeoFix {
    final Location location;

    GeoFix(final Location location) {
        this.location = location;
    }

    /**
     * Radius in metres around the position, within which the device is likely to be.
     */
    public final float getAccuracy() {
        return this.location.getAccuracy();
    }
}
