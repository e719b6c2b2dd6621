package unnamed;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/** Stand-in for the crypto library's binary-curve point: hands on to BouncyCastle's ECPoint.AbstractF2m. */
final class BinaryCurvePoint extends CurvePoint {
    final ECPoint.AbstractF2m point;
    private PrecompCache precomp;

    BinaryCurvePoint(ECPoint point) {
        super(new BinaryCurve((ECCurve.AbstractF2m) point.getCurve()));
        this.point = (ECPoint.AbstractF2m) point;
    }

    void setPrecomp(PrecompCache precomp) {
        this.precomp = precomp;
    }

    BinaryCurvePoint add(BinaryCurvePoint other) {
        return new BinaryCurvePoint(this.point.add(other.point));
    }

    BinaryCurvePoint subtract(BinaryCurvePoint other) {
        return new BinaryCurvePoint(this.point.subtract(other.point));
    }
}
