package unnamed;

import java.math.BigInteger;

/** Stand-in for the crypto library's point multiplier interface: k times a point. */
interface PointMultiplier {
    CurvePoint multiply(CurvePoint point, BigInteger k, PrecompCache precomp);
}
