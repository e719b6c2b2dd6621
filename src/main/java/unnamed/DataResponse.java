/*
 * Pairs a status code with a byte array, kept as the same reference the caller passed.
 */
package unnamed;

public final class DataResponse extends StatusException {
    private byte[] data;

    public DataResponse(final int code, final byte[] data) {
        super(code);
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }
}
