/*
 * Holds the point table WTauNafMultiplier precomputes and reuses for one point.
 */
package unnamed;

final class PrecompInfo implements PrecompCache {
	private BinaryCurvePoint[] points = null;

	PrecompInfo(BinaryCurvePoint[] points) { this.points = points; }

	protected final BinaryCurvePoint[] getPoints() { return points; }
}
