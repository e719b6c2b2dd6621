/*
 * Immutable fields: the first byte as a value from 0 to 255, the license id from the header with
 * one character per byte, and the whole trimmed hex, which later steps decode again for the
 * payload and the token.
 */
package unnamed;

/** A parsed secure channel message (FlowHelper.parseMessage): its type, the license it names and its text as received. */
public final class FingerprintInfo {
    public final int messageType;
    public final String licenseId;
    public final String message;

    public FingerprintInfo(final int messageType, final String licenseId, final String message) {
        this.messageType = messageType;
        this.licenseId = licenseId;
        this.message = message;
    }
}
