/*
 * Adds an encrypted-data byte array to ProtectedDataException. setData and getData both pass the
 * array through b.a.b, on the way in and on the way out.
 */
package unnamed;

import com.cyvevex.digipass.sdk.obfuscated.b;

public class EncryptedDataException extends ProtectedDataException {
    private byte[] encryptedData;

    public EncryptedDataException(int error) {
        super(error);
    }

    public EncryptedDataException(int error, Throwable cause) {
        super(error, cause);
    }

    public EncryptedDataException(int error, int errorCode, byte[] protectedData, int errorOffset) {
        super(error, errorCode, protectedData, errorOffset);
    }

    public final byte[] getData() {
        return b.a.b(this.encryptedData);
    }

    public final void setData(byte[] encryptedData) {
        this.encryptedData = b.a.b(encryptedData);
    }
}
