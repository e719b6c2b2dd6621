package unnamed;

public final class FingerprintException extends Exception {
    public FingerprintException(final int code) {
        this(code, null);
    }

    /**
     * Only the cause reaches Exception; the code argument is not kept.
     */
    public FingerprintException(final int code, final Throwable cause) {
        super(cause);
    }
}
