package unnamed;

import java.util.List;

/**
 * What a geolocation check asks for: the location scope (0 any provider, else GPS only), the
 * accuracy needed in metres, and the areas (AreaDefinition) the device must be inside.
 */
public final class GeolocationRequest {
    private final int scope;
    private final int frequency;
    private final List apis;

    public GeolocationRequest(final int scope, final int frequency, final List apis) {
        this.scope = scope;
        this.frequency = frequency;
        this.apis = apis;
    }

    public final int getScope() {
        return this.scope;
    }

    public final int getFrequency() {
        return this.frequency;
    }

    public final List getApis() {
        return this.apis;
    }
}
