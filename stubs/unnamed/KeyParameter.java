package unnamed;

/** Stand-in for the crypto library's symmetric key parameter: BouncyCastle's KeyParameter. */
public final class KeyParameter extends org.bouncycastle.crypto.params.KeyParameter {
    public KeyParameter(byte[] key) {
        super(key);
    }
}
