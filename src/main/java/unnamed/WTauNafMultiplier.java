/*
 * Multiplies a binary-curve point by a scalar in a windowed tau-adic form: k is partially reduced
 * with the curve's degree, coefficient a, Si and mu, recoded by TnafOps.windowTnaf into signed
 * digits, and evaluated from the top digit by applying tau and adding or subtracting entries of a
 * precomputed point table.
 */
package unnamed;

import java.math.BigInteger;

final class WTauNafMultiplier implements PointMultiplier {
    @Override
    public final CurvePoint multiply(CurvePoint aP, BigInteger k, PrecompCache preCompInfo) {
        if (!(aP instanceof BinaryCurvePoint)) {
            throw new IllegalArgumentException("Only ECPoint.F2m can be used in WTauNafMultiplier");
        }
        BinaryCurvePoint point = (BinaryCurvePoint) aP;
        BinaryCurve curve = point.curve;
        int m = curve.getDegree();
        byte a = curve.a.toBigInteger().byteValue();
        byte mu = curve.getMu();
        TnafParams tnaf = TnafOps.partialReduce(k, m, a, curve.getSi(), mu);
        TnafParams[] alpha = (a == (byte) 0) ? TnafOps.alphaZero : TnafOps.alphaOne;
        BigInteger tw = TnafOps.computeTw(mu);
        byte[] u = TnafOps.windowTnaf(mu, tnaf, BigInteger.valueOf(16), tw, alpha);
        return multiplyWithPrecomp(point, u, preCompInfo);
    }

    private static BinaryCurvePoint multiplyWithPrecomp(BinaryCurvePoint point, byte[] u, PrecompCache preCompInfo) {
        byte a = point.curve.a.toBigInteger().byteValue();
        BinaryCurvePoint[] pu;
        // Without a PrecompInfo the table is built and attached to the point, so later calls may
        // pass it back.
        if ((preCompInfo == null) || (!(preCompInfo instanceof PrecompInfo))) {
            pu = TnafOps.precompute(point, a);
            point.setPrecomp(new PrecompInfo(pu));
        } else {
            pu = ((PrecompInfo) preCompInfo).getPoints();
        }

        BinaryCurvePoint q = (BinaryCurvePoint) point.curve.getInfinity();
        for (int i = u.length - 1; i >= 0; i--) {
            q = TnafOps.tau(q);
            if (u[i] != 0) {
                if (u[i] > 0) {
                    // A digit indexes the table directly: 3 adds pu[3], -3 subtracts pu[3].
                    q = q.add(pu[u[i]]);
                } else {
                    q = q.subtract(pu[-u[i]]);
                }
            }
        }
        return q;
    }
}
