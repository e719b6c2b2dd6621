package unnamed;

/** Stand-in for the crypto library's CBC mode: BouncyCastle's CBCBlockCipher. */
public final class CbcMode extends org.bouncycastle.crypto.modes.CBCBlockCipher {
    public CbcMode(AesEngine engine) {
        super(engine);
    }
}
