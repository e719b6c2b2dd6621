package unnamed;

public final class Pbkdf2 {

    private final ce hmac;
    private final int macLength;
    private final byte[] macBuffer;

    public Pbkdf2() {
        hmac = new cp(new ch());
        macLength = hmac.a();
        macBuffer = new byte[macLength];
    }

    /**
     * Block i is the XOR of `iterations` chained MACs, keyed by the password, over salt plus a
     * 4-byte big-endian counter starting at 1. A null salt is skipped.
     */
    public final byte[] pbkdf2(byte[] password, byte[] salt, int iterations, int dkLen) {
        // Ceiling division. With macLength 32 and dkLen 40, this gives 2 blocks: 64 bytes are
        // computed and the first 40 are returned.
        int blockCount = (macLength + dkLen - 1) / macLength;
        byte[] counter = new byte[4];
        byte[] result = new byte[macLength * blockCount];
        int offset = 0;
        for (int i = 1; i <= blockCount; i++) {
            counter[0] = (byte) (i >> 24);
            counter[1] = (byte) (i >>> 16);
            counter[2] = (byte) (i >>> 8);
            counter[3] = (byte) i;
            offset = (i - 1) * macLength;
            db param = new db(password);
            hmac.a(param);
            if (salt != null) {
                hmac.a(salt, 0, salt.length);
            }
            hmac.a(counter, 0, counter.length);
            hmac.a(macBuffer, 0);
            System.arraycopy(macBuffer, 0, result, offset, macBuffer.length);
            // With iterations of 1 or less, only the first MAC is used.
            for (int j = 1; j < iterations; j++) {
                hmac.a(param);
                hmac.a(macBuffer, 0, macBuffer.length);
                hmac.a(macBuffer, 0);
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
