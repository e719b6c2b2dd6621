/*
 * Immutable record of one parsed line of the server's list, as TdsListWaitState.send builds it:
 * the first column is the id, the second the data, and the rest are the fields. The field list is
 * kept as given, not copied.
 */
package unnamed;

import java.util.List;

/** One pending transaction from the server: its id, its data (a text, or a secure channel message) and its fields. */
public final class TransactionData {
    private final String id;
    private final String data;
    private final List<TransactionField> fields;

    public TransactionData(final String id, final String data, final List<TransactionField> fields) {
        this.id = id;
        this.data = data;
        this.fields = fields;
    }

    public final String getId() {
        return this.id;
    }

    public final String getData() {
        return this.data;
    }

    public final List<TransactionField> getFields() {
        return this.fields;
    }
}
