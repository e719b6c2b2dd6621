/*
 * Pairs an HTTP status with the body stream. getText drains the stream into memory and decodes it
 * as UTF-8. The stream can be read only once, so a second getText returns only what is left.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Answer of an HTTP request: status code and body stream.
 */
public final class TransportResponse {
    private final int status;
    private final InputStream stream;

    public TransportResponse(int status, InputStream stream) {
        this.status = status;
        this.stream = stream;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Reads the rest of the body as UTF-8 text.
     *
     * @return the text
     * @throws IOException when the stream can't be read
     */
    public String getText() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; a read of 0 bytes just
        // goes round again.
        for (int n = this.stream.read(buffer); n >= 0; n = this.stream.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // Decoding happens once over all the bytes, so a multi-byte character split across two
        // 4096-byte reads still comes out whole.
        return out.toString("UTF-8");
    }
}
