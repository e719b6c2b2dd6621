/*
 * Carries a message string. The message form records error code 0 and the cause form -4999;
 * getMessage is null unless the message form was used.
 */
package unnamed;

public final class MessageException extends StatusException {
    private String message;

    public MessageException(int error) {
        super(error);
    }

    public MessageException(int error, Throwable cause) {
        super(-4999, cause);
    }

    public MessageException(int error, String message) {
        super(0);
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
