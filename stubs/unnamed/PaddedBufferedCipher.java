package unnamed;

import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

/** Stand-in for the crypto library's padded buffered cipher (PKCS#7): BouncyCastle's PaddedBufferedBlockCipher. */
public final class PaddedBufferedCipher extends BufferedCipher {
    public PaddedBufferedCipher(CbcMode mode) {
        super(new PaddedBufferedBlockCipher(mode));
    }
}
