package unnamed;

public final class TokenException extends ProtectedDataException {
    private String token;
    private String serial;

    public TokenException(final int n) {
        super(n);
    }

    /**
     * n is ignored and -4999 recorded. The six-argument form hands its first four values to
     * ProtectedDataException unchanged.
     */
    public TokenException(final int n, final Throwable t) {
        super(-4999, t);
    }

    public TokenException(final int n, final int n2, final byte[] array, final int n3, final String token, final String serial) {
        super(n, n2, array, n3);
        this.token = token;
        this.serial = serial;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getSerial() {
        return this.serial;
    }
}
