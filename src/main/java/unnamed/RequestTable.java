/*
 * Holds the flow's requests together with the start id, both fixed at construction. The list is
 * kept as given, not copied, so the list handed in is the one returned.
 */
package unnamed;

import java.util.List;

/**
 * The flow's requests, in the order the flow gives them, and the position of the one the flow starts with.
 */
public final class RequestTable {
    private final int startId;
    private final List<TransactionRequest> entries;

    public RequestTable(final int startId, final List<TransactionRequest> entries) {
        this.startId = startId;
        this.entries = entries;
    }

    public int getStartId() {
        return this.startId;
    }

    public List<TransactionRequest> getEntries() {
        return this.entries;
    }
}
