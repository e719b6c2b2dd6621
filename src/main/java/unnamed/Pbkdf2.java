/*
 * Derives dkLen bytes from a password and salt with PBKDF2 over Bouncy Castle's HMAC-SHA256. Each
 * 32-byte block is the XOR of iterations chained HMACs, the first over salt plus a big-endian
 * block counter. One HMac and one buffer belong to each instance and are reused by every call.
 */
package unnamed;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public final class Pbkdf2 {

    private final Mac hmac;
    private final int macLength;
    private final byte[] macBuffer;

    public Pbkdf2() {
        hmac = new HMac(new SHA256Digest());
        macLength = hmac.getMacSize();
        macBuffer = new byte[macLength];
    }

    public final byte[] pbkdf2(byte[] password, byte[] salt, int iterations, int dkLen) {
        // Rounds dkLen up to whole MAC blocks: dkLen 32 gives 1 block, dkLen 40 gives (32 + 39) /
        // 32 = 2 blocks, whose 64 bytes are cut to 40 at the end.
        int blockCount = (macLength + dkLen - 1) / macLength;
        byte[] counter = new byte[4];
        byte[] result = new byte[macLength * blockCount];
        int offset = 0;
        for (int i = 1; i <= blockCount; i++) {
            // Block index i, starting at 1, as a 4-byte big-endian counter.
            counter[0] = (byte) (i >> 24);
            counter[1] = (byte) (i >>> 16);
            counter[2] = (byte) (i >>> 8);
            counter[3] = (byte) i;
            offset = (i - 1) * macLength;
            KeyParameter param = new KeyParameter(password);
            hmac.init(param);
            // A null salt hashes only the counter.
            if (salt != null) {
                hmac.update(salt, 0, salt.length);
            }
            hmac.update(counter, 0, counter.length);
            hmac.doFinal(macBuffer, 0);
            System.arraycopy(macBuffer, 0, result, offset, macBuffer.length);
            // With iterations of 1 or less, each block keeps only the first HMAC.
            for (int j = 1; j < iterations; j++) {
                hmac.init(param);
                hmac.update(macBuffer, 0, macBuffer.length);
                hmac.doFinal(macBuffer, 0);
                for (int k = 0; k != macBuffer.length; ++k) {
                    result[offset + k] ^= macBuffer[k];
                }
            }
        }
        byte[] finalResult = new byte[dkLen];
        System.arraycopy(result, 0, finalResult, 0, dkLen);
        return finalResult;
    }
}
