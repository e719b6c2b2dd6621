/*
 * Immutable pair of BigIntegers, the form TnafOps.partialReduce returns.
 */
package unnamed;

import java.math.BigInteger;

final class TnafParams {
	public final BigInteger u;
	public final BigInteger v;

	public TnafParams(BigInteger u, BigInteger v) {
		this.u = u;
		this.v = v;
	}
}
