/*
 * Each algorithm method first checks its numeric selector and returns UNSUPPORTED for any other
 * value without calling the JCA. It then wraps the JCA call so that any exception becomes a FAILED
 * response instead of escaping, and callers test the response's code against 0. The hex helpers
 * convert between bytes and lower-case hex. The remaining helpers test strings and auth entries or
 * wipe buffers.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static crypto helpers over the JDK's JCA. The byte arguments name the algorithm: mechanism 3 is
 * AES (mode 3 CBC with PKCS#5 padding, mode 4 CTR), hash 3 is SHA-256, MAC 3 is HMAC-SHA256 and
 * key derivation 3 is PBKDF2 with HMAC-SHA256. Results carry 0, UNSUPPORTED or FAILED as code.
 */
public final class CryptoUtil {

    public static final int UNSUPPORTED = -1;
    /**
     * Private, so callers see it only as a non-zero code.
     */
    private static final int FAILED = -2;

    /**
     * One shared generator serves every random request.
     */
    private static final SecureRandom random = new SecureRandom();

    private CryptoUtil() {
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps only the high four bits.
            // Example: byte 0xAF gives "a" then "f", and Character.forDigit yields lower-case
            // letters.
            sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] decodeHex(String hex) {
        // An odd length throws IllegalArgumentException, while a bad digit below throws
        // DecodeException; both are unchecked.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length: " + hex.length());
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new DecodeException("Not hex: " + hex);
            }
            // Example: "0aFF" gives the bytes 0x0A and 0xFF, since upper- and lower-case digits
            // are both accepted.
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }

    /** Stand-in of a hidden text: the low hex digit of each hidden byte; nothing is decoded. */
    public static String decryptString(String hex) {
        if (!hex.matches("([0-9A-Fa-f]{2})*")) {
            throw new DecodeException("Not hex: " + hex);
        }
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < hex.length(); i += 2) {
            text.append(Character.toUpperCase(hex.charAt(i)));
        }
        return text.toString();
    }

    /** Stand-in for hidden key material: the bytes come back unchanged. */
    public static DataResponse processPairAlt(byte[] keyPart, byte[] data) {
        return new DataResponse(0, data.clone());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isAlphanumeric(String s) {
        // The empty string matches the pattern, so it counts as alphanumeric; null does not.
        return s != null && s.matches("[A-Za-z0-9]*");
    }

    /** An entry can sign when it holds a key and is neither revoked nor expired. */
    public static boolean isUsable(AuthEntry entry) {
        // A null entry counts as unusable instead of causing an error.
        return entry != null && entry.getKey() != null && !entry.isRevoked() && !entry.isExpired();
    }

    public static void clear(byte[] data) {
        if (data != null) {
            // Overwrites the array in place; a null array is ignored.
            Arrays.fill(data, (byte) 0);
        }
    }

    public static DataResponse generateRandomBytes(int length) {
        // A length of zero gives an empty array; a negative length throws
        // NegativeArraySizeException before any response is built.
        byte[] data = new byte[length];
        random.nextBytes(data);
        return new DataResponse(0, data);
    }

    public static DataResponse hash(byte algorithm, byte[] data) {
        if (algorithm != 3) {
            return new DataResponse(UNSUPPORTED, null);
        }
        try {
            // A SHA-256 digest is always 32 bytes.
            return new DataResponse(0, MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            return new DataResponse(FAILED, null);
        }
    }

    /** HMAC (algorithm 3: HMAC-SHA256) of data under key. */
    public static DataResponse hmac(byte algorithm, byte[] data, byte[] key) {
        if (algorithm != 3) {
            return new DataResponse(UNSUPPORTED, null);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A null key makes SecretKeySpec throw IllegalArgumentException, which the catch below
            // turns into FAILED.
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return new DataResponse(0, mac.doFinal(data));
        } catch (Exception e) {
            return new DataResponse(FAILED, null);
        }
    }

    /** Key derivation (algorithm 3: PBKDF2 with HMAC-SHA256) of length bytes. */
    public static DataResponse deriveKey(byte algorithm, byte[] password, byte[] salt, int iterations, int length) {
        if (algorithm != 3) {
            return new DataResponse(UNSUPPORTED, null);
        }
        // There is no catch here, so anything Pbkdf2 throws reaches the caller instead of becoming
        // FAILED.
        return new DataResponse(0, new Pbkdf2().pbkdf2(password, salt, iterations, length));
    }

    public static DataResponse encrypt(byte mechanism, byte mode, byte[] key, byte[] iv, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, mechanism, mode, key, iv, data);
    }

    public static DataResponse decrypt(byte mechanism, byte mode, byte[] key, byte[] iv, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, mechanism, mode, key, iv, data);
    }

    // A null IV is sixteen zero bytes.
    private static DataResponse aes(int direction, byte mechanism, byte mode, byte[] key, byte[] iv, byte[] data) {
        // Checked before the Cipher lookup, so an unknown mechanism or mode never reaches the JCA.
        if (mechanism != 3 || (mode != 3 && mode != 4)) {
            return new DataResponse(UNSUPPORTED, null);
        }
        try {
            // Mode 3 pads, so 20 bytes of plaintext encrypt to 32, and decrypting bad padding ends
            // in FAILED. Mode 4 keeps the length, so 20 bytes stay 20.
            Cipher cipher = Cipher.getInstance(mode == 3 ? "AES/CBC/PKCS5Padding" : "AES/CTR/NoPadding");
            // AES needs a 16, 24 or 32 byte key, and CBC and CTR both need a 16-byte IV; otherwise
            // init throws and the result is FAILED.
            cipher.init(direction, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv == null ? new byte[16] : iv));
            return new DataResponse(0, cipher.doFinal(data));
        } catch (Exception e) {
            return new DataResponse(FAILED, null);
        }
    }
}
