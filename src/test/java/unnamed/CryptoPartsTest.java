/*
 * Checks separate crypto helpers against references. Pbkdf2 is compared with the JDK's
 * PBKDF2WithHmacSHA256, and BigIntegers.randomRange with its bounds. UnsignedByteArrayComparator
 * is checked on byte sign and prefixes. WTauNafMultiplier is compared with Bouncy Castle's own
 * point multiplication on two Koblitz curves.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.Test;

public class CryptoPartsTest {

    @Test
    public void pbkdf2EqualsTheJdksPbkdf2WithHmacSha256() throws Exception {
        byte[] salt = "device-seed".getBytes();
        // The JDK takes the key length in bits and Pbkdf2 takes it in bytes: 40 * 8 = 320 bits
        // against 40 bytes, both with 12 iterations.
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec("secret".toCharArray(), salt, 12, 40 * 8)).getEncoded();
        assertArrayEquals(expected, new Pbkdf2().pbkdf2("secret".getBytes(), salt, 12, 40));
    }

    @Test
    public void randomRangeStaysInItsBoundsAndRefusesMinAboveMax() {
        SecureRandom random = new SecureRandom();
        BigInteger min = BigInteger.valueOf(1000);
        BigInteger max = BigInteger.valueOf(1010);
        // All 200 draws between 1000 and 1010 must land in the range, and both ends count as
        // inside.
        for (int i = 0; i < 200; i++) {
            BigInteger x = BigIntegers.randomRange(min, max, random);
            assertTrue(x.compareTo(min) >= 0 && x.compareTo(max) <= 0);
        }
        // With 1 to 2^40, the result must be positive and at most 41 bits long, since 2^40 itself
        // has 41 bits.
        BigInteger small = BigIntegers.randomRange(BigInteger.ONE, BigInteger.valueOf(1L << 40), random);
        assertTrue(small.signum() > 0 && small.bitLength() <= 41);
        // When min equals max, that value is returned. min above max must throw
        // IllegalArgumentException.
        assertEquals(min, BigIntegers.randomRange(min, min, random));
        try {
            BigIntegers.randomRange(max, min, random);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void comparatorOrdersUnsignedBytesAndPrefixesFirst() {
        UnsignedByteArrayComparator comparator = new UnsignedByteArrayComparator();
        // 0x80 is 128 unsigned but -128 as a Java byte, so it must sort after 0x7F. An array that
        // is a prefix of a longer one sorts first.
        assertTrue(comparator.compare(new byte[]{(byte) 0x80}, new byte[]{0x7F}) > 0);
        assertTrue(comparator.compare(new byte[]{1, 2}, new byte[]{1, 2, 0}) < 0);
        assertEquals(0, comparator.compare(new byte[]{5, (byte) 0xFF}, new byte[]{5, (byte) 0xFF}));
    }

    // sect163k1 has a = 1, sect233k1 a = 0: both alpha tables.
    @Test
    public void wTauNafMultiplierEqualsBouncyCastleOnKoblitzCurves() {
        SecureRandom random = new SecureRandom();
        for (String name : new String[]{"sect163k1", "sect233k1"}) {
            X9ECParameters curve = SECNamedCurves.getByName(name);
            // The scalar has as many random bits as the curve order n, so it can be larger than n.
            BigInteger k = new BigInteger(curve.getN().bitLength(), random);
            BinaryCurvePoint product = (BinaryCurvePoint) new WTauNafMultiplier().multiply(new BinaryCurvePoint(curve.getG()), k, null);
            // Both points are normalized before comparing, because the same point can have
            // different projective coordinates.
            assertEquals(name, curve.getG().multiply(k).normalize(), product.point.normalize());
        }
    }
}
