/*
 * Mutable holder for one authentication entry: its kind, key and IV bytes, timestamp, level and
 * status flags. Setters store arrays by reference and getters return that same array.
 */
package unnamed;

public final class AuthEntry {
    private boolean primary;
    private byte kind;
    private byte[] key;
    private byte[] iv;
    private long timestamp;
    /**
     * Read by both getLevel and getFieldCount.
     */
    private byte level;
    /**
     * revoked, expired and active are independent flags; nothing here keeps them consistent with
     * one another.
     */
    private boolean revoked;
    private boolean expired;
    private boolean active;

    public final boolean isPrimary() {
        return this.primary;
    }

    public final void setPrimary(final boolean primary) {
        this.primary = primary;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(final byte kind) {
        this.kind = kind;
    }

    /**
     * Returns the stored array itself, so a caller's changes show through in the entry; getIv
     * behaves the same.
     */
    public final byte[] getKey() {
        return this.key;
    }

    public final void setKey(final byte[] key) {
        this.key = key;
    }

    public final byte[] getIv() {
        return this.iv;
    }

    public final void setIv(final byte[] iv) {
        this.iv = iv;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final void setLevel(final byte level) {
        this.level = level;
    }

    /** Number of data fields the entry signs over: its level. */
    public final int getFieldCount() {
        // The byte is sign-extended, so a stored level of -1 gives -1 here, not 255.
        return this.level;
    }

    public final boolean isRevoked() {
        return this.revoked;
    }

    public final void setRevoked(final boolean revoked) {
        this.revoked = revoked;
    }

    public final boolean isExpired() {
        return this.expired;
    }

    public final void setExpired(final boolean expired) {
        this.expired = expired;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }
}
