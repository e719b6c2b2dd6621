package unnamed;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.signers.PSSSigner;

/** Stand-in for the crypto library's signature check (RSA-PSS with SHA-256): BouncyCastle's PSSSigner. */
public final class SignatureVerifier extends PSSSigner {
    public SignatureVerifier(AesCipher cipher) {
        super(cipher, new SHA256Digest(), 32);
    }

    public boolean verify(byte[] signature) {
        return verifySignature(signature);
    }
}
