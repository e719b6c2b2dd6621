package unnamed;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;

/** Stand-in for the crypto library's buffered block cipher: hands on to BouncyCastle's. */
public class BufferedCipher {
    private final BufferedBlockCipher cipher;

    protected BufferedCipher(BufferedBlockCipher cipher) {
        this.cipher = cipher;
    }

    public final void init(boolean forEncryption, KeyParameter key) {
        this.cipher.init(forEncryption, key);
    }

    public final int getOutputSize(int length) {
        return this.cipher.getOutputSize(length);
    }

    public final int processBytes(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        return this.cipher.processBytes(in, inOffset, length, out, outOffset);
    }

    public final int doFinal(byte[] out, int outOffset) throws InvalidCipherTextException {
        return this.cipher.doFinal(out, outOffset);
    }
}
