/*
 * Result object that carries an error code from StatusException plus entry, state and payload
 * fields filled in by setters. Each field starts at its Java default (false, 0 or null) until its
 * setter runs. No setter checks its input, and items and payload hold the very arrays passed in.
 */
package unnamed;

public final class AuthResult extends StatusException {
    /**
     * type, mode, flags, status and code are bytes, so values above 127 read back negative; for
     * example, setType((byte)200) gives -56 from getType.
     */
    private byte type;
    private String name;
    private boolean active;
    private boolean verified;
    /**
     * count and index are plain ints with no range check; a negative index is stored as is.
     */
    private int count;
    private byte mode;
    private boolean locked;
    private boolean ready;
    /**
     * Entries of this result; null until setItems runs.
     */
    private AuthEntry[] items;
    private long timestamp;
    private byte flags;
    private int index;
    private boolean valid;
    private boolean complete;
    /**
     * Kept by reference: getPayload returns the same array that setPayload received.
     */
    private byte[] payload;
    private byte status;
    private boolean cancelled;
    private byte code;
    /**
     * retry and cancelled are independent of the inherited error code, so a result can carry any
     * combination of them.
     */
    private boolean retry;

    public AuthResult(final int error) {
        super(error);
    }

    /**
     * The error argument is ignored here, so any result built with a cause reports -4999 from
     * getErrorCode.
     */
    public AuthResult(final int error, final Throwable cause) {
        super(-4999, cause);
    }

    public final byte getType() {
        return this.type;
    }

    public final void setType(final byte type) {
        this.type = type;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }

    public final boolean isVerified() {
        return this.verified;
    }

    public final void setVerified(final boolean verified) {
        this.verified = verified;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(final int count) {
        this.count = count;
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setMode(final byte mode) {
        this.mode = mode;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setReady(final boolean ready) {
        this.ready = ready;
    }

    /**
     * Returns null when setItems was never called.
     */
    public final AuthEntry[] getItems() {
        return this.items;
    }

    public final void setItems(final AuthEntry[] items) {
        // The array is not copied, so later edits to it by the caller change this result's
        // entries.
        this.items = items;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final void setFlags(final byte flags) {
        this.flags = flags;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(final int index) {
        this.index = index;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final void setValid(final boolean valid) {
        this.valid = valid;
    }

    public final boolean isComplete() {
        return this.complete;
    }

    public final void setComplete(final boolean complete) {
        this.complete = complete;
    }

    public final byte[] getPayload() {
        return this.payload;
    }

    public final void setPayload(final byte[] payload) {
        // Follows the same sharing rule as setItems.
        this.payload = payload;
    }

    public final byte getStatus() {
        return this.status;
    }

    public final void setStatus(final byte status) {
        this.status = status;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final byte getCode() {
        return this.code;
    }

    public final void setCode(final byte code) {
        this.code = code;
    }

    public final boolean isRetry() {
        return this.retry;
    }

    public final void setRetry(final boolean retry) {
        this.retry = retry;
    }
}
