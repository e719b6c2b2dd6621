/*
 * Immutable description of a license application: a label, an indexed list of AuthEntry items and
 * a MessageTemplate. Count, lookup and emptiness all read the one list, which is held as passed.
 */
package unnamed;

import java.util.List;

/**
 * The application of a license: its label, and its crypto applications (AuthEntry) by index. The application of a
 * flow instance carries the template of the instance's server call instead.
 */
public final class LicenseApplication {
    private final String label;
    private final List<AuthEntry> authEntries;
    private final MessageTemplate template;

    public LicenseApplication(final String label, final List<AuthEntry> authEntries, final MessageTemplate template) {
        this.label = label;
        this.authEntries = authEntries;
        this.template = template;
    }

    public String getLabel() {
        return this.label;
    }

    public int getAuthCount() {
        return this.authEntries.size();
    }

    /** @return the crypto application at the index, or null if there is none */
    public AuthEntry getAuthEntry(final int index) {
        // Out-of-range indexes give null, not an exception: with two entries, index 2 or -1
        // returns null.
        return index >= 0 && index < this.authEntries.size() ? this.authEntries.get(index) : null;
    }

    public List<AuthEntry> getAuthEntries() {
        return this.authEntries;
    }

    public boolean isEmpty() {
        return this.authEntries.isEmpty();
    }

    public MessageTemplate getTemplate() {
        return this.template;
    }
}
