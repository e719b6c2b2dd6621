/*
 * Adds a reason string to ProtectedDataException. The cause form records -4999 regardless of
 * error; the full form passes error, data and offset through.
 */
package unnamed;

public final class ReasonException extends ProtectedDataException {
    private String reason;

    public ReasonException(int error) {
        super(error);
    }

    public ReasonException(int error, Throwable cause) {
        super(-4999, cause);
    }

    public ReasonException(int error, int errorCode, byte[] protectedData, int errorOffset, String reason) {
        super(error, errorCode, protectedData, errorOffset);
        this.reason = reason;
    }

    public final String getReason() {
        return this.reason;
    }
}
