/*
 * Gathers what parseFlow reads from the flow's configuration element: an error table that falls
 * back to the flow's shared errors, session settings from its sessionTimeout, every attribute as a
 * named setting, and the optional geolocation check. Only the settings and the geolocation can
 * change after construction.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The flow's configuration: its own errors and the session settings.
 */
public final class Configuration {
    private final Errors errors;
    private final SessionConfig session;
    // The flow's settings (attributes of its configuration element), read by FlowHelper's flow settings.
    private final Map<String, String> settings = new HashMap<String, String>();
    // The flow's geolocation check, started with the flow (InitThread); null when the flow asks for none.
    private GeolocationRequest geolocation;

    public Configuration(final Errors errors, final SessionConfig session) {
        this.errors = errors;
        this.session = session;
    }

    public TextEntry getError(final String key) {
        // Never null: the Errors chain returns a fallback's entry, or a text equal to the key when
        // no table has the key.
        return this.errors.getError(key);
    }

    public void setSetting(final String name, final String value) {
        this.settings.put(name, value);
    }

    public String getSetting(final String name) {
        // Null when the configuration had no such attribute; FlowHelper's setting method then uses
        // its default.
        return this.settings.get(name);
    }

    public SessionConfig getSession() {
        return this.session;
    }

    public void setGeolocation(final GeolocationRequest geolocation) {
        this.geolocation = geolocation;
    }

    public GeolocationRequest getGeolocation() {
        return this.geolocation;
    }
}
