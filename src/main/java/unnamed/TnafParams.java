package unnamed;

import java.math.BigInteger;

/**
 * Immutable pair u, v, returned by partialReduce and used by the window expansion.
 */
final class TnafParams {
	public final BigInteger u;
	public final BigInteger v;

	public TnafParams(BigInteger bigint1, BigInteger bigint2) {
		u = bigint1;
		v = bigint2;
	}
}
