package dormerix.engine;

public final class Geometry {
	/**
	 * Intersects the segment (x1, y1)-(x2, y2) with the segment (x3, y3)-(x4, y4). Returns the
	 * fraction 0..1 along the first segment where they cross, or -1 when they do not; parallel
	 * segments never cross.
	 */
	public static float segmentIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float ex = x4 - x3;
		float ey = y4 - y3;
		// Cross product of the two directions: zero for parallel or collinear segments and for a
		// zero-length segment.
		float denominator = dx * ey - dy * ex;
		if (denominator == 0.0F) {
			return -1.0F;
		}
		// t runs along the first segment, u along the second; both 0 and 1 count, so touching at
		// an end is a crossing. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives t = 0.5.
		float t = ((x3 - x1) * ey - (y3 - y1) * ex) / denominator;
		float u = ((x3 - x1) * dy - (y3 - y1) * dx) / denominator;
		if (t < 0.0F || t > 1.0F || u < 0.0F || u > 1.0F) {
			return -1.0F;
		}
		return t;
	}
}
