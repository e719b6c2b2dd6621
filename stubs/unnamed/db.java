package unnamed;

/** Stand-in for the crypto library's key parameter: BouncyCastle's KeyParameter. */
final class db extends org.bouncycastle.crypto.params.KeyParameter {
    db(byte[] key) {
        super(key);
    }
}
