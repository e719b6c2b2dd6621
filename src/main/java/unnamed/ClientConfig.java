/*
 * Plain bag of public configuration fields with no behaviour. Only key is preset, to a new 16-byte
 * array.
 */
package unnamed;

import android.support.v4.content.b;

public final class ClientConfig implements b {
    public byte version;
    public String label;
    public byte type;
    public int timeout;
    public boolean secure;
    public byte level;
    public byte kind;
    public int limit;
    public boolean debug;
    public boolean paused;
    public boolean cancelled;
    public boolean ready;
    public boolean valid;
    public byte code;
    public byte[] key;
    public boolean complete;
    public int count;
    public byte retries;
    public boolean locked;
    public boolean enabled;
    public boolean verified;
    public byte status;
    public byte mode;

    public ClientConfig() {
        // Callers that replace key may use another length; nothing here enforces 16.
        this.key = new byte[16];
    }
}
