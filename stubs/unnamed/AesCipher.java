package unnamed;

/** Stand-in for the crypto library's asymmetric block cipher that the signature check runs: BouncyCastle's RSAEngine. */
public final class AesCipher extends org.bouncycastle.crypto.engines.RSAEngine {
}
