/*
 * Adds a secret byte array to ProtectedDataException. The secret passes through b.a.b on store and
 * on read, and the cause form records -4999 instead of error.
 */
package unnamed;

import com.cyvevex.digipass.sdk.obfuscated.b;

public final class SecretException extends ProtectedDataException {
    private byte[] secret;

    public SecretException(int error) {
        super(error);
    }

    public SecretException(int error, Throwable cause) {
        super(-4999, cause);
    }

    public SecretException(int error, int errorCode, byte[] protectedData, int errorOffset, byte[] secret) {
        super(error, errorCode, protectedData, errorOffset);
        this.secret = b.a.b(secret);
    }

    public final byte[] getSecret() {
        return b.a.b(this.secret);
    }
}
