/*
 * Base status class that adds a protected byte array and an offset to an error code. The array
 * passes through b.a.b when stored and again when read.
 */
package unnamed;

import com.cyvevex.digipass.sdk.obfuscated.b;

public class ProtectedDataException extends StatusException {
    private byte[] protectedData;
    /**
     * Stays 0 for the one- and two-argument constructors.
     */
    private int offset;

    public ProtectedDataException(int error) {
        super(error);
    }

    public ProtectedDataException(int error, Throwable cause) {
        super(error, cause);
    }

    public ProtectedDataException(int error, int errorCode, byte[] protectedData) {
        // The three-argument form fixes the offset at 0.
        this(error, errorCode, protectedData, 0);
    }

    public ProtectedDataException(int error, int errorCode, byte[] protectedData, int errorOffset) {
        super(error);
        this.protectedData = b.a.b(protectedData);
        this.offset = errorOffset;
    }

    public final byte[] getProtectedData() {
        return b.a.b(this.protectedData);
    }

    public final int getOffset() {
        return this.offset;
    }
}
