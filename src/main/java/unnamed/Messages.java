/*
 * Loads the bundle once, at class load, and returns texts by key; a missing key makes
 * ResourceBundle throw MissingResourceException.
 */
package unnamed;

import java.util.ResourceBundle;

/**
 * Texts of the app's own errors, from the bundle unnamed/messages.properties.
 */
public final class Messages {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("unnamed.messages");

    private Messages() {
    }

    public static String get(String key) {
        return BUNDLE.getString(key);
    }
}
