/*
 * Immutable pair of flags set once in the constructor; the two are independent booleans, so any
 * combination can be built.
 */
package unnamed;

/**
 * How a request's transactions are answered: whether the response can be submitted to the server, and whether a
 * submission waits for the server's validation.
 */
public final class Mode {
    private final boolean available;
    private final boolean pending;

    public Mode(final boolean available, final boolean pending) {
        this.available = available;
        this.pending = pending;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public boolean isPending() {
        return this.pending;
    }
}
