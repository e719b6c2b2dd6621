package unnamed;

/** Stand-in for the crypto library's EC point base: a point on a curve (here the binary curves of BouncyCastle). */
abstract class CurvePoint {
    final BinaryCurve curve;

    CurvePoint(BinaryCurve curve) {
        this.curve = curve;
    }
}
