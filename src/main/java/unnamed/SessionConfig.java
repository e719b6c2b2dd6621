/*
 * An immutable holder for one value, the session timeout, set once in the constructor and never
 * changed.
 */
package unnamed;

/**
 * The session settings of the flow.
 */
public final class SessionConfig {
    private final int timeout;

    public SessionConfig(final int timeout) {
        this.timeout = timeout;
    }

    /** @return the session timeout, in seconds; 0 for none */
    public int getTimeout() {
        return this.timeout;
    }
}
