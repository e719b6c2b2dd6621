/*
 * Keeps a named set of string and byte-array entries in memory, each value encrypted under a
 * random key and IV made for this instance, and stores them in an app-private file as hex text.
 * Construction reads that file, checks its 64-hex-character HMAC trailer, decrypts the body with a
 * password-derived key and rebuilds both maps through loadEntries; with no file it starts empty.
 * The put, get and remove methods change only the maps, so changes reach the file only when
 * persist serializes, encrypts under a fresh nonce and writes them. On API 23 and above the
 * derived key is also passed through an HMAC key held in the Android Keystore once that key
 * exists.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

public final class KeyStoreVault {

    /**
     * Separators between serialized entries and between an entry's fields; putString rejects
     * values containing either because serialize writes values unescaped.
     */
    private static final String entrySeparator = CryptoUtil.decryptString("AF7E");
    private static final String fieldSeparator = CryptoUtil.decryptString("AF71");

    /**
     * deriveFromParts concatenates these four 16-byte parts, in order, into the 64-byte salt for
     * markerV1 and markerV2 files.
     */
    private static final byte[] keyPartA = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] keyPartB = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] keyPartC = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] keyPartD = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Joined in order into the 64-byte HMAC key that checks files carrying markerV2.
     */
    private static final byte[] headerKeyA = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] headerKeyB = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] headerKeyC = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] headerKeyD = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * hmacSeedKey unlocks the salt for the current format through decryptWithHexKey; checksumKey
     * unlocks the HMAC key used by computeChecksum.
     */
    private static final byte[] hmacSeedKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] checksumKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * The constructor compares these against the first four characters of a file to pick how to
     * read it; filePrefix is what persist writes and falls into the same branch as markerV3,
     * except that its Keystore alias comes from the store name.
     */
    private static final String markerV1 = CryptoUtil.decryptString("5DE67824");
    private static final String markerV2 = CryptoUtil.decryptString("5DE67827");
    private static final String markerV3 = CryptoUtil.decryptString("5DE67826");
    private static final String filePrefix = CryptoUtil.decryptString("5DE67821");
    /**
     * Prepended to the store name to form the file name in the app's private files directory.
     */
    private static final String fileNamePrefix = CryptoUtil.decryptString("3B921B4A");
    /**
     * Set in the static block from the API level; no Keystore key is created or used when false.
     */
    private static boolean keystoreSupported = true;
    private static final String keystoreProvider = CryptoUtil.decryptString("2CB82C676B142867975AF6A413E372");
    private static final String macAlgorithm = CryptoUtil.decryptString("25BB297657350D1EC715");
    /**
     * Static, so it holds the package of the most recently constructed vault; keyExists and
     * hmacWithKeystore use it as the alias when asked for the static alias.
     */
    private static String packageName;

    private final String namespace;
    /**
     * A key lives in at most one of these maps, because each put method removes it from the other
     * first; values are ciphertexts under sessionKey and sessionIv.
     */
    private Map encryptedValues;
    private Map binaryValues;
    /**
     * Generated fresh in each constructor, so the in-memory ciphertexts can only be read by this
     * instance and never go to disk; serialize decrypts them before persisting.
     */
    private byte[] sessionKey;
    private byte[] sessionIv;

    static {
        // KeyGenParameterSpec and Keystore-backed HMAC keys need API 23 (M).
        keystoreSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static KeyStoreVault create(String name, String password, int iterations, Context context) throws CryptoException {
        // Passes 320 as the iteration count in place of the argument; persist also derives with
        // 320, so a file written by persist is read back with the same count and the derived keys
        // match.
        return new KeyStoreVault(name, password, 320, context);
    }

    private KeyStoreVault(String name, String password, int iterations, Context context) throws CryptoException {
        try {
            checkContext(context);
            checkName(name);
            checkIterations(iterations);
            packageName = context.getPackageName();
            namespace = name;
            sessionKey = randomBytes(32);
            sessionIv = randomBytes(16);

            if (fileExists(name, context)) {
                String content = readFile(name, context);
                // fileExists has already required the file to be at least markerV1 long.
                String marker = content.substring(0, 4);

                DataResponse parsed;
                // markerV1 format: everything after the marker is one hex ciphertext, decrypted
                // with no nonce and carrying no checksum trailer.
                if (marker.equals(markerV1)) {
                    byte[] combinedKey = deriveFromParts(password, iterations, keyPartA, keyPartB, keyPartC, keyPartD);
                    byte[] encrypted = CryptoUtil.decodeHex(content.substring(4));
                    parsed = CryptoUtil.decrypt((byte) 3, (byte) 3, combinedKey, null, encrypted);
                    CryptoUtil.clear(combinedKey);
                } else {
                    // Every other format ends in 64 hex characters; the checksum covers the
                    // hex-decoded marker, nonce and ciphertext before them, which is what persist
                    // computes over its body.
                    String dataWithoutChecksum = content.substring(0, content.length() - 64);
                    byte[] rawData = CryptoUtil.decodeHex(dataWithoutChecksum);
                    byte[] derivedKey;
                    String computedHmac;

                    // markerV2: salt from the four key parts, checksum keyed by the four header
                    // parts.
                    if (marker.equals(markerV2)) {
                        derivedKey = deriveFromParts(password, iterations, keyPartA, keyPartB, keyPartC, keyPartD);
                        byte[] hmacKey = new byte[64];
                        System.arraycopy(headerKeyA, 0, hmacKey, 0, 16);
                        System.arraycopy(headerKeyB, 0, hmacKey, 16, 16);
                        System.arraycopy(headerKeyC, 0, hmacKey, 32, 16);
                        System.arraycopy(headerKeyD, 0, hmacKey, 48, 16);
                        computedHmac = computeMac(rawData, hmacKey);
                        CryptoUtil.clear(hmacKey);
                    } else {
                        // Remaining markers, including persist's filePrefix, use the decrypted
                        // salt and computeChecksum; markerV3 files take the Keystore alias from
                        // packageName, others from keystoreAlias, and the Keystore step runs only
                        // if that alias exists.
                        boolean usePackageName = marker.equals(markerV3);
                        byte[] saltWithKey = decryptWithHexKey(hmacSeedKey, "D60847D9882AF9C526DD62895C7CB230845B73C0B25821EE472ADEC263F78DFDCA2A0F43CFAE941FC56F986ED000FD619A3F3D485FC1B9354F83FA600051D985");
                        derivedKey = deriveKey(password, iterations, saltWithKey, isKeystoreUsable(usePackageName), usePackageName);
                        computedHmac = computeChecksum(rawData);
                        CryptoUtil.clear(saltWithKey);
                    }

                    String fileHmac = content.substring(content.length() - 64, content.length());
                    // A mismatched trailer stops with -4316 before any decryption is tried.
                    if (!computedHmac.equals(fileHmac)) {
                        throw new CryptoException(-4316);
                    }

                    // decryptPayload zeroes derivedKey after use, which is why the retry below
                    // derives a fresh key.
                    parsed = decryptPayload(content, derivedKey);
                }

                if (parsed.getErrorCode() != 0) {
                    throwCode(parsed.getErrorCode());
                } else {
                    try {
                        loadEntries(new String(parsed.getData()));
                    } catch (CryptoException e) {
                        // Only a markerV3 file whose payload failed to parse (-4305) gets a second
                        // attempt; any other error propagates.
                        if (e.getErrorCode() != -4305 || !marker.equals(markerV3)) {
                            throw e;
                        }
                        // Retry with a key derived without the keystore MAC
                        byte[] saltWithKey = decryptWithHexKey(hmacSeedKey, "D60847D9882AF9C526DD62895C7CB230845B73C0B25821EE472ADEC263F78DFDCA2A0F43CFAE941FC56F986ED000FD619A3F3D485FC1B9354F83FA600051D985");
                        // Passing false skips the Keystore, so the retry uses the bare
                        // password-and-salt key.
                        byte[] fallbackKey = deriveKeyPlain(password, iterations, saltWithKey, false);
                        CryptoUtil.clear(saltWithKey);
                        DataResponse retryResult = decryptPayload(content, fallbackKey);
                        if (retryResult.getErrorCode() != 0) {
                            throwCode(retryResult.getErrorCode());
                        } else {
                            loadEntries(new String(retryResult.getData()));
                        }
                    }
                }
            } else {
                // No usable file: start with empty maps so later calls never see null.
                encryptedValues = new HashMap();
                binaryValues = new HashMap();
            }
        } catch (CryptoException e) {
            // CryptoExceptions pass through unchanged; anything else, such as a substring failure
            // on a file shorter than its 64-character trailer, becomes -4300 with the cause kept.
            throw e;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    private String keystoreAlias() throws CryptoException {
        // Hex of a hash (CryptoUtil algorithm 3) over namespace plus a fixed suffix, so each store
        // name maps to its own Keystore alias, the same one every time.
        DataResponse result = CryptoUtil.hash((byte) 3, (namespace + "329D2D6C").getBytes());
        if (result.getErrorCode() != 0) {
            throwCode(result.getErrorCode());
        }
        return CryptoUtil.toHex(result.getData());
    }

    private static byte[] randomBytes(int length) throws CryptoException {
        DataResponse result = CryptoUtil.generateRandomBytes(length);
        if (result.getErrorCode() != 0) {
            throwCode(result.getErrorCode());
        }
        return result.getData();
    }

    private static byte[] decryptWithHexKey(byte[] key, String hexCipherText) throws CryptoException {
        // Decrypts a fixed hex blob with the given key through processPairAlt, yielding salt or
        // HMAC key material that callers clear after use.
        DataResponse result = CryptoUtil.processPairAlt(key, CryptoUtil.decodeHex(hexCipherText));
        if (result.getErrorCode() != 0) {
            throwCode(result.getErrorCode());
        }
        return result.getData();
    }

    /**
     * Order: ensure the Keystore key exists, derive the file key with 320 iterations over the
     * decrypted salt, serialize the plaintext entries, encrypt under a fresh 16-byte nonce, append
     * the checksum, then write and sync the file.
     */
    public final void persist(String password, int iterations, Context context) throws CryptoException {
        try {
            checkContext(context);
            checkIterations(320);
            // Creates this store's Keystore HMAC key on the first persist; once it exists,
            // isKeystoreUsable(false) below is true, and the constructor applies the same step for
            // filePrefix files.
            if (keystoreSupported && !keyExists(false)) {
                try {
                    // Purpose 4 is KeyProperties.PURPOSE_SIGN: a 512-bit HmacSHA256 key usable
                    // without user authentication. Any failure here becomes -4300 without a cause.
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keystoreAlias(), 4);
                    builder.setKeySize(512);
                    builder.setUserAuthenticationRequired(false);
                    KeyGenParameterSpec spec = builder.build();
                    KeyGenerator generator = KeyGenerator.getInstance("HmacSHA256", keystoreProvider);
                    generator.init(spec);
                    generator.generateKey();
                } catch (Exception e) {
                    throw new CryptoException(-4300);
                }
            }

            byte[] saltWithKey = decryptWithHexKey(hmacSeedKey, "D60847D9882AF9C526DD62895C7CB230845B73C0B25821EE472ADEC263F78DFDCA2A0F43CFAE941FC56F986ED000FD619A3F3D485FC1B9354F83FA600051D985");
            byte[] derivedKey = deriveKeyPlain(password, 320, saltWithKey, isKeystoreUsable(false));
            String serialized = serialize();
            byte[] nonce = randomBytes(16);
            DataResponse result = CryptoUtil.encrypt((byte) 3, (byte) 3, derivedKey, nonce, serialized.getBytes());

            if (result.getErrorCode() != 0) {
                throwCode(result.getErrorCode());
            } else {
                String nonceHex = CryptoUtil.toHex(nonce);
                String dataHex = CryptoUtil.toHex(result.getData());
                // With a four-character prefix, as decryptPayload expects, the nonce fills
                // characters 4 to 35; for example a 48-byte ciphertext gives 4 + 32 + 96 + 64 =
                // 196 characters once the checksum is added.
                String body = filePrefix + nonceHex + dataHex;
                String checksum = computeChecksum(CryptoUtil.decodeHex(body));
                String output = body + checksum;
                FileOutputStream fos = null;
                try {
                    // MODE_PRIVATE replaces any earlier file of this name.
                    fos = context.openFileOutput(fileName(namespace), Context.MODE_PRIVATE);
                    fos.write(output.getBytes());
                } finally {
                    if (fos != null) {
                        try {
                            // Flush and fsync before closing so the new contents reach storage
                            // before persist returns; an IOException here ends as -4300.
                            fos.flush();
                            fos.getFD().sync();
                            fos.close();
                        } catch (IOException e) {
                            throw e;
                        }
                    }
                }
            }
            CryptoUtil.clear(derivedKey);
            CryptoUtil.clear(saltWithKey);
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    public final void putString(String key, String value) throws CryptoException {
        try {
            validateKey(key);
            // A null value gives -4312; separators give -4314 because they would split the entry
            // on reload.
            if (value == null) {
                throw new CryptoException(-4312);
            } else if (value.contains(entrySeparator) || value.contains(fieldSeparator)) {
                throw new CryptoException(-4314);
            } else {
                // Keeps the key in one map only, so a key switched from bytes to a string is
                // stored once.
                if (binaryValues.containsKey(key)) {
                    binaryValues.remove(key);
                }
                byte[] encrypted = encryptValue(value.getBytes());
                encryptedValues.put(key, encrypted);
            }
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    public final void putBytes(String key, byte[] value) throws CryptoException {
        try {
            validateKey(key);
            if (value == null) {
                throw new CryptoException(-4312);
            } else {
                // Byte values are serialized as hex, so no separator check is needed here.
                if (encryptedValues.containsKey(key)) {
                    encryptedValues.remove(key);
                }
                byte[] encrypted = encryptValue(value);
                binaryValues.put(key, encrypted);
            }
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    public final void remove(String key) throws CryptoException {
        try {
            validateKey(key);
            if (encryptedValues.containsKey(key)) {
                encryptedValues.remove(key);
            } else if (binaryValues.containsKey(key)) {
                binaryValues.remove(key);
            } else {
                // Key absent from both maps.
                throw new CryptoException(-4311);
            }
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    public final String getString(String key) throws CryptoException {
        try {
            validateKey(key);
            if (binaryValues.containsKey(key)) {
                // A key holding bytes gives -4315 rather than decoding them as text.
                throw new CryptoException(-4315);
            } else if (!encryptedValues.containsKey(key)) {
                throw new CryptoException(-4311);
            } else {
                byte[] stored = (byte[]) encryptedValues.get(key);
                byte[] decrypted = decryptValue(stored);
                return new String(decrypted);
            }
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    /**
     * Strings come back as String and byte entries as byte[]; because a key sits in one map only,
     * no entry overwrites another. Every failure, a CryptoException included, is rewrapped as
     * -4300.
     */
    public final Map getAll() throws CryptoException {
        try {
            HashMap result = new HashMap();
            Iterator iterator = encryptedValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                byte[] stored = (byte[]) entry.getValue();
                byte[] decrypted = decryptValue(stored);
                result.put(key, new String(decrypted));
            }
            iterator = binaryValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                byte[] stored = (byte[]) entry.getValue();
                byte[] decrypted = decryptValue(stored);
                result.put(key, decrypted);
            }
            return result;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    /**
     * Removes only the store's file; the Keystore key is left in place. -4304 when no file of that
     * name is listed.
     */
    public static void deleteStore(String name, Context context) throws CryptoException {
        try {
            checkName(name);
            checkContext(context);
            String [] files = context.fileList();
            boolean exists = false;
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(fileName(name))) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                throw new CryptoException(-4304);
            }
            context.deleteFile(fileName(name));
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(-4300, e);
        }
    }

    private static void checkContext(Context context) throws CryptoException {
        if (context == null) {
            throw new CryptoException(-4306);
        }
    }

    private static void checkIterations(int iterations) throws CryptoException {
        if (iterations <= 0) {
            throw new CryptoException(-4307);
        }
    }

    private static void checkName(String name) throws CryptoException {
        if (name == null) {
            throw new CryptoException(-4301);
        }
        // '-', '_' and '.' become 'x' so they pass CryptoUtil.isAlphanumeric along with whatever
        // it accepts. The character check runs before the length check, so a bad character reports
        // -4303 even on an overlong name; valid lengths are 1 to 100.
        String sample = name.replace('-', 'x').replace('_', 'x').replace('.', 'x');
        if (!CryptoUtil.isAlphanumeric(sample)) {
            throw new CryptoException(-4303);
        }
        if (name.length() == 0 || name.length() > 100) {
            throw new CryptoException(-4302);
        }
    }

    /**
     * Keys must be non-null (-4308), 1 to 100 characters (-4309) and pass isAlphanumeric with no
     * extra characters allowed (-4310).
     */
    private static void validateKey(String key) throws CryptoException {
        if (key == null) {
            throw new CryptoException(-4308);
        } else if (key.length() > 100 || key.length() == 0) {
            throw new CryptoException(-4309);
        } else if (!CryptoUtil.isAlphanumeric(key)) {
            throw new CryptoException(-4310);
        }
    }

    private byte[] encryptValue(byte[] plainTextBytes) throws CryptoException {
        // Mode (3, 4) under the session key and IV; decryptValue uses the same pair, so values
        // only round-trip within one instance.
        DataResponse result = CryptoUtil.encrypt((byte) 3, (byte) 4, sessionKey, sessionIv, plainTextBytes);
        if (result.getErrorCode() != 0) {
            throwCode(result.getErrorCode());
            return null;
        }
        return result.getData();
    }

    private byte[] decryptValue(byte[] cipherTextBytes) throws CryptoException {
        DataResponse result = CryptoUtil.decrypt((byte) 3, (byte) 4, sessionKey, sessionIv, cipherTextBytes);
        if (result.getErrorCode() != 0) {
            throwCode(result.getErrorCode());
            return null;
        }
        return result.getData();
    }

    private static String computeChecksum(byte[] data) throws CryptoException {
        // HMAC key recovered from a fixed blob with checksumKey, used once and cleared; the hex
        // MAC is compared as a string with the file trailer.
        byte[] hmacKey = decryptWithHexKey(checksumKey, "8FEA622F9A87769DCBB74FA940AFCB9CE66BDDB88D981B513915F718F1B69BA5D8F23F15752BAB40B283A59AE1BC15BFE75B0112857212DE8B7AA0AF4582B198");
        String checksum = computeMac(data, hmacKey);
        CryptoUtil.clear(hmacKey);
        return checksum;
    }

    private static String computeMac(byte[] data, byte[] key) throws CryptoException {
        // Hex output is what persist appends and what the constructor compares with the last 64
        // characters.
        DataResponse result = CryptoUtil.hmac((byte) 3, data, key);
        if (result.getErrorCode() != 0) {
            throwCode(result.getErrorCode());
            return null;
        }
        return CryptoUtil.toHex(result.getData());
    }

    private static boolean fileExists(String name, Context context) {
        boolean found = false;
        String [] files = context.fileList();
        for (int i = 0; i < files.length; i++) {
            String fn = fileName(name);
            if (files[i].equals(fn)) {
                String fullPath = context.getFilesDir().getAbsolutePath() + "/" + fn;
                File file = new File(fullPath);
                // Files shorter than markerV1 count as absent, so the constructor starts a fresh
                // empty store instead of reading the marker.
                if (file.exists() && file.length() >= markerV1.length()) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    private byte[] deriveFromParts(String password, int iterations, byte[] partA, byte[] partB, byte[] partC, byte[] partD) throws CryptoException {
        // Offsets 0, 16, 32 and 48 fill a 64-byte salt; the derivation skips the Keystore step.
        byte[] combinedKey = new byte[64];
        System.arraycopy(partA, 0, combinedKey, 0, partA.length);
        System.arraycopy(partB, 0, combinedKey, 16, partB.length);
        System.arraycopy(partC, 0, combinedKey, 32, partC.length);
        System.arraycopy(partD, 0, combinedKey, 48, partD.length);
        return deriveKeyPlain(password, iterations, combinedKey, false);
    }

    private byte[] deriveKey(String password, int iterations, byte[] saltWithKey, boolean mixKeystore, boolean usePackageName) throws CryptoException {
        // A null password derives from an empty array; passwordBytes is zeroed right after
        // derivation.
        byte[] passwordBytes = password == null ? new byte[0] : password.getBytes();
        // Asks CryptoUtil.deriveKey for 32 bytes from password, salt and iteration count.
        DataResponse result = CryptoUtil.deriveKey((byte) 3, passwordBytes, saltWithKey, iterations, 32);
        CryptoUtil.clear(passwordBytes);
        if (result.getErrorCode() != 0) {
            throwCode(result.getErrorCode());
            return null;
        }
        byte[] derived = result.getData();
        if (!mixKeystore) {
            return derived;
        }
        // With mixKeystore, the 32 bytes are replaced by their HMAC under the Keystore key, and
        // hmacWithKeystore zeroes the intermediate.
        return hmacWithKeystore(derived, usePackageName);
    }

    private byte[] deriveKeyPlain(String password, int iterations, byte[] saltWithKey, boolean mixKeystore) throws CryptoException {
        return deriveKey(password, iterations, saltWithKey, mixKeystore, false);
    }

    // Layout: 4-char marker, 32 hex nonce, hex ciphertext, 64 hex checksum
    private static DataResponse decryptPayload(String content, byte[] key) {
        // 32 hex characters give the 16-byte nonce; the ciphertext runs up to the 64-character
        // trailer. The key is zeroed whether or not decryption succeeds.
        String nonceHex = content.substring(4, 36);
        String dataHex = content.substring(36, content.length() - 64);
        DataResponse result = CryptoUtil.decrypt((byte) 3, (byte) 3, key, CryptoUtil.decodeHex(nonceHex), CryptoUtil.decodeHex(dataHex));
        CryptoUtil.clear(key);
        return result;
    }

    // Each entry holds key, value and type (0 = string, otherwise hex-encoded bytes)
    private void loadEntries(String data) throws CryptoException {
        try {
            encryptedValues = new HashMap();
            binaryValues = new HashMap();
            // Empty data splits into one empty string, meaning an empty store rather than a
            // malformed entry.
            String[] entries = data.split(entrySeparator);
            if (entries.length != 1 || entries[0].length() != 0) {
                for (int i = 0; i < entries.length; i++) {
                    String[] fields = entries[i].split(fieldSeparator);
                    // Any failure, such as a missing type field, a bad number or bad hex, ends as
                    // -4305 through the outer catch, which the constructor uses as the cue to
                    // retry markerV3 files.
                    if (fields.length < 2) {
                        throw new CryptoException(-4305);
                    }
                    String key = fields[0];
                    String value = fields[1];
                    byte type = Byte.parseByte(fields[2]);
                    // Values are re-encrypted under the session key as they load, so the maps
                    // never hold plaintext.
                    if (type == 0) {
                        byte[] encrypted = encryptValue(value.getBytes());
                        encryptedValues.put(key, encrypted);
                    } else {
                        byte[] decoded = CryptoUtil.decodeHex(value);
                        byte[] encrypted = encryptValue(decoded);
                        binaryValues.put(key, encrypted);
                    }
                }
            }
        } catch (Exception e) {
            throw new CryptoException(-4305);
        }
    }

    private String serialize() throws CryptoException {
        // Builds key, field separator, value, field separator, type, with entry separators between
        // entries; strings go first with type 0, bytes as hex with type 1. For example one string
        // "a"→"hi" and one byte entry "b"→{0x0A} give a,hi,0 then b, the hex of 0x0A, 1. Entry
        // order follows HashMap iteration.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        Iterator iterator = encryptedValues.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            byte[] stored = (byte[]) entry.getValue();
            byte[] decrypted = decryptValue(stored);
            if (!first) {
                sb.append(entrySeparator);
            } else {
                first = false;
            }
            sb.append(key);
            sb.append(fieldSeparator);
            sb.append(new String(decrypted));
            sb.append(fieldSeparator);
            sb.append(0);
        }
        iterator = binaryValues.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            byte[] stored = (byte[]) entry.getValue();
            byte[] decrypted = decryptValue(stored);
            if (!first) {
                sb.append(entrySeparator);
            } else {
                first = false;
            }
            sb.append(key);
            sb.append(fieldSeparator);
            sb.append(CryptoUtil.toHex(decrypted));
            sb.append(fieldSeparator);
            sb.append(1);
        }
        return sb.toString();
    }

    private static String readFile(String name, Context context) throws CryptoException, IOException {
        // Reads the whole file into a String with the platform charset; any open or read failure
        // becomes -4305.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName(name));
            for (int len = 0; (len = fis.read(buffer)) != -1; ) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray());
        } catch (Exception e) {
            throw new CryptoException(-4305, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }

    private static void throwCode(int code) throws CryptoException {
        // Every CryptoUtil error code becomes -4300, with the code appended to a decrypted message
        // in the cause.
        throw new CryptoException(-4300, new Throwable(CryptoUtil.decryptString("24B83C7076132D40D270E19B5CF46574CCDE3167") + code));
    }

    private static String fileName(String name) {
        return fileNamePrefix + name;
    }

    private boolean keyExists(boolean useStaticAlias) throws CryptoException {
        // true selects the static packageName alias, false the per-store hash alias.
        String alias = useStaticAlias ? packageName : keystoreAlias();
        KeyStore keyStore = null;
        boolean exists = false;
        try {
            keyStore = KeyStore.getInstance(keystoreProvider);
            keyStore.load(null);
            exists = keyStore.containsAlias(alias);
        } catch (Exception e) {
            // An unreadable keystore counts as a missing key
        }
        return exists;
    }

    private byte[] hmacWithKeystore(byte[] data, boolean useStaticAlias) throws CryptoException {
        // Returns an empty array when the alias is absent; otherwise the HMAC of data under the
        // Keystore key with macAlgorithm. Errors become -4300 without a cause.
        byte[] result = new byte[0];
        try {
            KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
            keyStore.load(null);
            String alias = useStaticAlias ? packageName : keystoreAlias();
            if (!keyStore.containsAlias(alias)) {
                return result;
            }
            SecretKey key = (SecretKey) keyStore.getKey(alias, null);
            Mac mac = Mac.getInstance(macAlgorithm);
            mac.init(key);
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(-4300);
        } finally {
            // data is zeroed in every case, so callers must not reuse it.
            CryptoUtil.clear(data);
        }
    }

    private boolean isKeystoreUsable(boolean useStaticAlias) throws CryptoException {
        // True only on API 23+ and when the chosen alias exists.
        return keystoreSupported && keyExists(useStaticAlias);
    }
}
