/*
 * Keeps licenses in a growing list; add appends without checking for duplicates, and getEntries
 * returns the live list itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The licenses kept on the device, in the order they were added.
 */
public final class LicenseStore {
    private final List<LicenseEntry> entries = new ArrayList<LicenseEntry>();

    public List<LicenseEntry> getEntries() {
        return this.entries;
    }

    public void add(final LicenseEntry entry) {
        this.entries.add(entry);
    }
}
