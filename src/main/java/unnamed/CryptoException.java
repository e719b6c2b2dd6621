/*
 * Checked exception carrying an integer error code, optionally chaining the underlying cause for
 * the vault's failures.
 */
package unnamed;

public final class CryptoException extends Exception {

    private final int errorCode;

    public CryptoException(int code) {
        this(code, null);
    }

    public CryptoException(int code, Throwable cause) {
        super(cause);
        errorCode = code;
    }

    public final int getErrorCode() {
        return errorCode;
    }

}
