/*
 * Base class holding one integer error code; the cause argument is accepted but not kept.
 */
package unnamed;

public class StatusException {
    private int errorCode;

    public StatusException(int error) {
        this.errorCode = error;
    }

    public StatusException(int error, Throwable cause) {
        this.errorCode = error;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }
}
