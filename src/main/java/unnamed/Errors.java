/*
 * Chains text tables: a lookup checks this table, then asks its fallback, and at the end of the
 * chain wraps the key itself. Example: a request's table whose fallback is the flow's messages
 * answers a key that only the flow defines with the flow's text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of the flow's texts by key. A key it lacks is looked up in the table it falls back to (the flow's
 * texts), and a key found nowhere gives the key itself as its text.
 */
public final class Errors {
    private final Map<String, TextEntry> entries = new HashMap<String, TextEntry>();
    private final Errors fallback;

    public Errors(final Errors fallback) {
        this.fallback = fallback;
    }

    public void put(final String key, final String text) {
        // A repeated key replaces the earlier text.
        this.entries.put(key, new TextEntry(text));
    }

    public TextEntry getError(final String key) {
        TextEntry entry = this.entries.get(key);
        if (entry == null) {
            entry = this.fallback != null ? this.fallback.getError(key) : new TextEntry(key);
        }
        return entry;
    }
}
