/*
 * Holds a FingerprintInfo. Building it with info sets error code 0, and building it with a cause
 * sets -4999, ignoring the error argument.
 */
package unnamed;

public final class FingerprintStateException extends StatusException {
    private FingerprintInfo info;

    public FingerprintStateException(int error) {
        super(error);
    }

    public FingerprintStateException(int error, Throwable cause) {
        super(-4999, cause);
    }

    public FingerprintStateException(int error, FingerprintInfo info) {
        super(0);
        this.info = info;
    }

    public final FingerprintInfo getInfo() {
        return this.info;
    }
}
