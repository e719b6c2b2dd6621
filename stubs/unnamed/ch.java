package unnamed;

import org.bouncycastle.crypto.digests.SHA256Digest;

/** Stand-in for the crypto library's SHA-256 digest: BouncyCastle's SHA256Digest. */
final class ch extends SHA256Digest {
}
