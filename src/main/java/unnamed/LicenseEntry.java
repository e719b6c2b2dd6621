/*
 * One stored license record; only the name can change after construction, while key type, flow
 * flag, default flag and application stay fixed.
 */
package unnamed;

/**
 * A license of the store: its name, key type, flow (primary or alternate), whether it is the default one, and its
 * application.
 */
public final class LicenseEntry {
    private String name;
    private final int keyType;
    /**
     * True for the alternate flow, false for the primary one.
     */
    private final boolean alternate;
    private final boolean defaultLicense;
    private final LicenseApplication application;

    public LicenseEntry(final String name, final int keyType, final boolean alternate, final boolean defaultLicense,
            final LicenseApplication application) {
        this.name = name;
        this.keyType = keyType;
        this.alternate = alternate;
        this.defaultLicense = defaultLicense;
        this.application = application;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Renames in place; because LicenseStore hands out its own list, every holder of this entry
     * sees the new name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    public int getKeyType() {
        return this.keyType;
    }

    public boolean isAlternate() {
        return this.alternate;
    }

    public boolean isDefault() {
        return this.defaultLicense;
    }

    public LicenseApplication getApplication() {
        return this.application;
    }
}
