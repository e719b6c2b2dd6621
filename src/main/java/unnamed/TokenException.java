/*
 * Adds token and serial strings to ProtectedDataException; both stay null unless the six-argument
 * constructor is used.
 */
package unnamed;

public final class TokenException extends ProtectedDataException {
    private String token;
    private String serial;

    public TokenException(final int error) {
        // Records error as given, unlike the cause form.
        super(error);
    }

    /**
     * error is ignored and -4999 recorded. The six-argument form hands its first four values to
     * ProtectedDataException unchanged.
     */
    public TokenException(final int error, final Throwable cause) {
        super(-4999, cause);
    }

    public TokenException(final int error, final int errorCode, final byte[] protectedData, final int errorOffset, final String token, final String serial) {
        super(error, errorCode, protectedData, errorOffset);
        // Neither string is checked, so null or empty values are kept as passed.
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
