package unnamed;

import java.math.BigInteger;

/**
 * Stand-in for the crypto library's tau-adic helpers (width 4) over BouncyCastle's point arithmetic.
 * tau satisfies tau^2 = mu tau - 2 on a Koblitz curve; an element of Z[tau] is a pair (u, v) = u + v tau.
 */
final class TnafOps {
    // alpha_u = u mod tau^4 for the odd digits u = 1, 3, 5, 7, when a = 0 (mu = -1) and a = 1 (mu = 1).
    static final TnafParams[] alphaZero = alpha(-1);
    static final TnafParams[] alphaOne = alpha(1);

    private TnafOps() {
    }

    private static TnafParams[] alpha(int mu) {
        TnafParams[] alpha = new TnafParams[9];
        alpha[1] = new TnafParams(BigInteger.ONE, BigInteger.ZERO);
        alpha[3] = new TnafParams(BigInteger.valueOf(-3), BigInteger.valueOf(mu));
        alpha[5] = new TnafParams(BigInteger.valueOf(-1), BigInteger.valueOf(mu));
        alpha[7] = new TnafParams(BigInteger.ONE, BigInteger.valueOf(mu));
        return alpha;
    }

    // Plain stand-in: k itself (k + 0 tau), whose expansion still gives k P, only longer than a reduced one.
    static TnafParams partialReduce(BigInteger k, int m, byte a, BigInteger[] s, byte mu) {
        // Ignores m, a, s and mu, which the library uses to reduce k modulo (tau^m - 1)/(tau - 1)
        // before the expansion.
        return new TnafParams(k, BigInteger.ZERO);
    }

    // t_w = 2 U(w-1) / U(w) mod 2^w for w = 4, from U(0) = 0, U(1) = 1, U(i+1) = mu U(i) - 2 U(i-1).
    static BigInteger computeTw(byte mu) {
        BigInteger previous = BigInteger.ZERO;
        BigInteger current = BigInteger.ONE;
        for (int i = 1; i < 4; i++) {
            BigInteger next = BigInteger.valueOf(mu).multiply(current).subtract(previous.shiftLeft(1));
            previous = current;
            current = next;
        }
        BigInteger modulus = BigInteger.valueOf(16);
        return previous.shiftLeft(1).multiply(current.modInverse(modulus)).mod(modulus);
    }

    // Width-w tau-adic NAF of lambda = u + v tau, lowest digit first; digits are odd values below 2^(w-1) or 0.
    static byte[] windowTnaf(byte mu, TnafParams lambda, BigInteger pow2w, BigInteger tw, TnafParams[] alpha) {
        BigInteger r0 = lambda.u;
        BigInteger r1 = lambda.v;
        BigInteger norm = r0.multiply(r0).add(BigInteger.valueOf(mu).multiply(r0).multiply(r1)).add(r1.multiply(r1).shiftLeft(1));
        byte[] digits = new byte[norm.bitLength() + 4 + pow2w.bitLength() + 8];
        BigInteger half = pow2w.shiftRight(1);
        for (int i = 0; r0.signum() != 0 || r1.signum() != 0; i++) {
            if (r0.testBit(0)) {
                BigInteger uMod = r0.add(r1.multiply(tw)).mod(pow2w);
                int digit = uMod.compareTo(half) >= 0 ? uMod.subtract(pow2w).intValue() : uMod.intValue();
                digits[i] = (byte) digit;
                TnafParams alphaU = alpha[Math.abs(digit)];
                if (digit > 0) {
                    r0 = r0.subtract(alphaU.u);
                    r1 = r1.subtract(alphaU.v);
                } else {
                    r0 = r0.add(alphaU.u);
                    r1 = r1.add(alphaU.v);
                }
            }
            // Divide by tau: (r0 + r1 tau) / tau = (r1 + mu r0 / 2) - (r0 / 2) tau, r0 being even here.
            BigInteger halfR0 = r0.shiftRight(1);
            r0 = mu == 1 ? r1.add(halfR0) : r1.subtract(halfR0);
            r1 = halfR0.negate();
        }
        return digits;
    }

    // p[u] = alpha_u P = u' P + v' tau(P) for the odd u, where alpha_u = u' + v' tau.
    static BinaryCurvePoint[] precompute(BinaryCurvePoint p, byte a) {
        TnafParams[] alpha = a == 0 ? alphaZero : alphaOne;
        BinaryCurvePoint tauP = tau(p);
        BinaryCurvePoint[] pu = new BinaryCurvePoint[alpha.length];
        for (int u = 1; u < alpha.length; u += 2) {
            // Gets each alpha_u P by ordinary scalar multiplication of P and tau(P), where the
            // library evaluates stored tau-adic expansions of alpha_u; both give the same points.
            pu[u] = new BinaryCurvePoint(p.point.multiply(alpha[u].u).add(tauP.point.multiply(alpha[u].v)));
        }
        return pu;
    }

    static BinaryCurvePoint tau(BinaryCurvePoint p) {
        return new BinaryCurvePoint(p.point.tau());
    }
}
