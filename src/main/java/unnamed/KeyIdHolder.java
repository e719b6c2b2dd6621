/*
 * Immutable wrapper holding one int key identifier; no range check is done.
 */
package unnamed;

/** The instance (key) identifier read from a deactivation message. */
public final class KeyIdHolder {
    private final int keyId;

    public KeyIdHolder(final int keyId) {
        this.keyId = keyId;
    }

    public final int getKeyId() {
        return this.keyId;
    }
}
