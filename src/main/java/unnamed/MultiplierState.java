/*
 * Mutable precomputation cache holding a point table and a single point, both null until set.
 */
package unnamed;

final class MultiplierState implements PrecompCache {
	private CurvePoint[] table = null;
	private CurvePoint point = null;

	protected final CurvePoint[] getTable() { return table; }
	protected final void setTable(CurvePoint[] points) { table = points; }

	protected final CurvePoint getPoint() { return point; }
	protected final void setPoint(CurvePoint newPoint) { point = newPoint; }
}
