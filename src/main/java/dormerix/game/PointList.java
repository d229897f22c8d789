package dormerix.game;

/**
 * The points of one track edge in map order, top to bottom. Between two points the edge is the
 * straight line joining them; above the first and below the last it goes straight on.
 */
public final class PointList {
	private int[] xs = new int[8];
	private int[] ys = new int[8];
	private int count = 0;

	public void add(int x, int y) {
		if (count == xs.length) {
			// Both arrays grow together, doubling each time, so one index always means the same
			// point in both.
			xs = java.util.Arrays.copyOf(xs, count * 2);
			ys = java.util.Arrays.copyOf(ys, count * 2);
		}
		xs[count] = x;
		ys[count] = y;
		count++;
	}

	public int size() {
		return count;
	}

	/**
	 * The edge's x at the given y. For points (100, 0) and (200, 100), y 50 gives 150.
	 */
	public int getX(int y) {
		// With no points the index goes out of bounds, so the list needs at least one point before
		// getX.
		int i = 1;
		// Stops at the first point at or below y.
		while (i < count && ys[i] < y) {
			i++;
		}
		// Only when i is 1 can y be at or above ys[i - 1]. Such a y gives the first x, and a y
		// past the last point gives the last x.
		if (i >= count || y <= ys[i - 1]) {
			return xs[i >= count ? count - 1 : i - 1];
		}
		// Here ys[i - 1] < y <= ys[i], so the divisor is positive. The integer division truncates
		// toward zero.
		return xs[i - 1] + (xs[i] - xs[i - 1]) * (y - ys[i - 1]) / (ys[i] - ys[i - 1]);
	}
}
