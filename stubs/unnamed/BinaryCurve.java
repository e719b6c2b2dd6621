package unnamed;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;

/** Stand-in for the crypto library's binary (Koblitz) curve: hands on to BouncyCastle's ECCurve.AbstractF2m. */
final class BinaryCurve {
    final ECCurve.AbstractF2m curve;
    final ECFieldElement a;

    BinaryCurve(ECCurve.AbstractF2m curve) {
        this.curve = curve;
        this.a = curve.getA();
    }

    int getDegree() {
        return this.curve.getFieldSize();
    }

    // mu = -1 when a = 0, else 1: tau satisfies tau^2 = mu tau - 2.
    byte getMu() {
        return (byte) (this.a.isZero() ? -1 : 1);
    }

    // s0, s1 of the partial reduction: (1 + U(n)) / h and -(1 + U(n-1)) / h, n = m + 3 - a, cofactor h, with
    // U(0) = 0, U(1) = 1, U(i+1) = mu U(i) - 2 U(i-1) (both U negated when mu = 1).
    BigInteger[] getSi() {
        int shifts = this.curve.getCofactor().getLowestSetBit();
        int index = getDegree() + 3 - this.a.toBigInteger().intValue();
        BigInteger mu = BigInteger.valueOf(getMu());
        BigInteger previous = BigInteger.ZERO;
        BigInteger current = BigInteger.ONE;
        for (int i = 1; i < index; i++) {
            BigInteger next = mu.multiply(current).subtract(previous.shiftLeft(1));
            previous = current;
            current = next;
        }
        if (getMu() == 1) {
            previous = previous.negate();
            current = current.negate();
        }
        return new BigInteger[]{BigInteger.ONE.add(current).shiftRight(shifts), BigInteger.ONE.add(previous).shiftRight(shifts).negate()};
    }

    CurvePoint getInfinity() {
        return new BinaryCurvePoint(this.curve.getInfinity());
    }
}
