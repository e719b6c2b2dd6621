package unnamed;

import org.bouncycastle.crypto.macs.HMac;

/** Stand-in for the crypto library's HMAC: hands on to BouncyCastle's HMac. */
final class cp extends HMac implements ce {
    cp(ch digest) {
        super(digest);
    }

    public int a() {
        return getMacSize();
    }

    public void a(db key) {
        init(key);
    }

    public void a(byte[] in, int offset, int length) {
        update(in, offset, length);
    }

    public int a(byte[] out, int offset) {
        return doFinal(out, offset);
    }
}
