/*
 * Immutable result of FlowHelper.channel. The index comes from the payload's first byte (0 to
 * 255), the three flags from bits 1, 2 and 4 of its second byte, and the data from the rest of the
 * payload read as UTF-8. Example: payload bytes 03 05 followed by "ab" give index 3, secure and
 * fallback true, encrypted false, and data "ab".
 */
package unnamed;

/** The channel part of a transaction message: crypto application index, its flags and the data to confirm. */
public final class ChannelInfo {
    private final int index;
    private final boolean secure;
    private final boolean encrypted;
    private final boolean fallback;
    private final String data;

    public ChannelInfo(final int index, final boolean secure, final boolean encrypted, final boolean fallback, final String data) {
        this.index = index;
        this.secure = secure;
        this.encrypted = encrypted;
        this.fallback = fallback;
        this.data = data;
    }

    public final int getIndex() {
        return this.index;
    }

    public final boolean isSecure() {
        return this.secure;
    }

    public final boolean isEncrypted() {
        return this.encrypted;
    }

    public final boolean isFallback() {
        return this.fallback;
    }

    public final String getData() {
        return this.data;
    }
}
