/*
 * Status result carrying a FingerprintInfo. The info form records error code 0 and the cause form
 * records -4999, whatever error is passed.
 */
package unnamed;

public final class FingerprintInfoException extends StatusException {
    private FingerprintInfo info;

    public FingerprintInfoException(int error) {
        super(error);
    }

    public FingerprintInfoException(int error, Throwable cause) {
        super(-4999, cause);
    }

    public FingerprintInfoException(int error, FingerprintInfo info) {
        super(0);
        this.info = info;
    }

    public final FingerprintInfo getInfo() {
        return this.info;
    }
}
