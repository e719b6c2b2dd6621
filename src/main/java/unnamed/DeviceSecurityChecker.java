/*
 * Answers GeolocationManager's location checks through GeoLocator with the Context given to init:
 * locate takes one fix at the given scope and accuracy, copies each area definition into a GeoArea
 * and reports whether the fix lies inside any of them.
 */
package unnamed;

import android.content.Context;

import com.cyvevex.dp4mobile.common.managers.GeolocationManager;

import java.util.ArrayList;
import java.util.List;

public final class DeviceSecurityChecker extends GeolocationManager {
    private final Context context;

    private DeviceSecurityChecker(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new DeviceSecurityChecker(context);
    }

    @Override
    protected final boolean locate(int scope, int accuracy, List areas) throws GeoLocatorException {
        GeoFix location = GeoLocator.requestLocation(scope, this.context, accuracy);
        // A fix less accurate than the accuracy asked for returns false without checking any area.
        if (location.getAccuracy() > accuracy) {
            return false;
        }
        List geoAreas = new ArrayList();
        // The list is cast unchecked, so an element that is not an AreaDefinition throws
        // ClassCastException here.
        for (AreaDefinition area : (List<AreaDefinition>) areas) {
            geoAreas.add(new GeoArea(area.getLatitude(), area.getLongitude(), area.getRadius(), area.getName()));
        }
        return GeoLocator.isInsideAny(location, geoAreas);
    }

    @Override
    protected final boolean isSupported() {
        try {
            return GeoLocator.isAvailable(this.context);
        } catch (Exception e) {
            // Any exception from the availability check counts as unsupported.
            return false;
        }
    }
}
