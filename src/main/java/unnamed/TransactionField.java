/*
 * Immutable pair of a field's place and value. TdsListWaitState.send sets the place to the column
 * number minus one, so the third column gets index 1.
 */
package unnamed;

/** One field of a transaction from the server: its 1-based place among the signed fields and its value. */
public final class TransactionField {
    private final int index;
    private final String value;

    public TransactionField(final int index, final String value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getValue() {
        return this.value;
    }
}
