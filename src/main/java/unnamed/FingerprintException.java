package unnamed;

public final class FingerprintException extends Exception {
    private final int errorCode;

    public FingerprintException(final int code) {
        this(code, null);
    }

    /**
     * Keeps the code, which tells the callers which check failed, and the cause.
     */
    public FingerprintException(final int code, final Throwable cause) {
        super(cause);
        this.errorCode = code;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }
}
