package unnamed;

/** Stand-in for the crypto library's AES block cipher: BouncyCastle's AESEngine. */
public final class AesEngine extends org.bouncycastle.crypto.engines.AESEngine {
}
