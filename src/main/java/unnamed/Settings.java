/*
 * Mutable holder of two user settings with plain getters and setters. A new instance starts with a
 * null locale, meaning the device's, and key type 0.
 */
package unnamed;

/**
 * The user's settings: the custom locale of the flows (null for the device's) and the key type.
 */
public final class Settings {
    private String customLocale;
    private int keyType;

    public String getCustomLocale() {
        return this.customLocale;
    }

    public void setCustomLocale(final String customLocale) {
        this.customLocale = customLocale;
    }

    public int getKeyType() {
        return this.keyType;
    }

    public void setKeyType(final int keyType) {
        this.keyType = keyType;
    }
}
