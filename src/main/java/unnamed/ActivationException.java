/*
 * Exception that carries an activation code alongside the encrypted and protected data it
 * inherits, and returns that code through getActivationCode.
 */
package unnamed;

public final class ActivationException extends EncryptedDataException {
    private String activationCode;

    public ActivationException(int error) {
        super(error);
    }

    public ActivationException(int error, Throwable cause) {
        // The error argument is not passed on, so getErrorCode reports -4999.
        super(-4999, cause);
    }

    public ActivationException(int error, int errorCode, byte[] encryptedData, byte[] protectedData, String activationCode) {
        // Records error code 0 and offset 0 whatever error is passed; encryptedData is stored
        // through setData.
        super(0, errorCode, protectedData, 0);
        super.setData(encryptedData);
        this.activationCode = activationCode;
    }

    public final String getActivationCode() {
        return this.activationCode;
    }
}
