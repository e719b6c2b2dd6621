/*
 * Plain bag of public session fields with no behaviour. The constructor presets each byte array:
 * nonce at 4 bytes and the other eight at 16.
 */
package unnamed;

import android.support.v4.content.b;

public final class SessionParams implements b {
    public byte algorithm;
    public byte level;
    public byte mode;
    public byte keySize;
    public byte padding;
    public byte version;
    public boolean strict;
    public boolean enabled;
    public boolean debug;
    public boolean verbose;
    public byte checksum;
    public byte tag;
    public byte[] nonce;
    public byte[] key;
    public byte[] seed;
    public byte[] salt;
    public byte[] iv;
    public byte[] mac;
    public byte[] digest;
    public byte[] cipher;
    public byte[] payload;

    public SessionParams() {
        // The fields are public, so callers may swap in arrays of other lengths; nothing here
        // checks them.
        this.nonce = new byte[4];
        this.key = new byte[16];
        this.seed = new byte[16];
        this.salt = new byte[16];
        this.iv = new byte[16];
        this.mac = new byte[16];
        this.digest = new byte[16];
        this.cipher = new byte[16];
        this.payload = new byte[16];
    }
}
