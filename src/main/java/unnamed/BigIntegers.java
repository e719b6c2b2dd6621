package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class BigIntegers {
	// BigInteger utilities.

	private static final BigInteger ZERO = BigInteger.valueOf(0);

	/**
	 * Return a random BigInteger not less than 'min' and not greater than 'max'
	 */
	public static BigInteger randomRange(BigInteger min, BigInteger max, SecureRandom random) {
		BigInteger x;
		int cmp = min.compareTo(max);
		// Equal bounds return min directly. A min above max throws.
		if (cmp >= 0) {
			if (cmp > 0) {
				throw new IllegalArgumentException("'min' may not be greater than 'max'");
			}
			return min;
		}

		// When min is large relative to max, draw from 0 to max-min and shift, so fewer draws are
		// rejected.
		if (min.bitLength() > max.bitLength() / 2) {
			return randomRange(ZERO, max.subtract(min), random).add(min);
		}
		// Rejection sampling, capped at 1000 tries.
		for (int i = 0; i < 1000; ++i) {
			x = new BigInteger(max.bitLength(), random);
			if (x.compareTo(min) >= 0 && x.compareTo(max) <= 0) {
				return x;
			}
		}
		// fall back to a restricted method
		return new BigInteger(max.subtract(min).bitLength() - 1, random).add(min);
	}
}
