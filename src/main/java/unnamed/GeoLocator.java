/*
 * Picks a cached position from the platform location manager and tests it against circular areas.
 * requestLocation chooses providers by scope and keeps the most accurate last-known fix, stopping
 * early once one meets the wanted accuracy, then wraps it in a GeoFix. isInsideAny measures from
 * that fix to each GeoArea centre. No state is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

/**
 * Finds the device position through the platform's location service and checks it against areas.
 */
public final class GeoLocator {
    private GeoLocator() {
    }

    /**
     * Scope 0 reads every enabled provider, any other scope GPS alone. Returns the first fix within
     * accuracy metres, else the most accurate one.
     */
    public static GeoFix requestLocation(final int scope, final Context context, final int accuracy) throws GeoLocatorException {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            throw new GeoLocatorException("No location service");
        }
        // With scope 0 only enabled providers are listed; GPS is listed whether enabled or not,
        // hence the check below.
        final List<String> providers = scope == 0 ? manager.getProviders(true) : Collections.singletonList(LocationManager.GPS_PROVIDER);
        Location best = null;
        for (String provider : providers) {
            // Only the cached last-known position is read and no new fix is requested, so the
            // result can be old.
            final Location location = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
            // Smaller accuracy is better: with accuracy 50, a 30 m fix stops the loop, while an 80
            // m then a 60 m fix keep the 60 m one and go on.
            if (best != null && best.getAccuracy() <= accuracy) {
                break;
            }
        }
        if (best == null) {
            throw new GeoLocatorException("No position from the location service");
        }
        return new GeoFix(best);
    }

    public static boolean isInsideAny(final GeoFix fix, final List areas) {
        final float[] distance = new float[1];
        for (GeoArea area : (List<GeoArea>) areas) {
            Location.distanceBetween(fix.location.getLatitude(), fix.location.getLongitude(), area.latitude, area.longitude, distance);
            // The edge counts as inside, the first match ends the search, and an empty list gives
            // false.
            if (distance[0] <= area.radius) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAvailable(final Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && !manager.getProviders(true).isEmpty();
    }
}
