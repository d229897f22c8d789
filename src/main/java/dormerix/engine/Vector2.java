package dormerix.engine;

/**
 * A 2D vector in world units. Angles are in degrees: 0 points straight down the slope (+y) and
 * positive angles turn towards +x.
 */
public final class Vector2 {
	public float x;
	public float y;

	/**
	 * Sets the unit vector of the angle with its x part mirrored, (-sin, cos); the skier negates x
	 * back when it scales the vector into a movement.
	 */
	public static void setFromAngle(float angle, Vector2 vector) {
		double radians = Math.toRadians(angle);
		// Example: angle 90 gives (-1, 0), not (1, 0).
		vector.x = (float) -Math.sin(radians);
		vector.y = (float) Math.cos(radians);
	}

	/**
	 * The direction of a movement, from 0 up to 360: (0, 1) gives 0, (1, 1) gives 45 and (-1, 1)
	 * gives 315.
	 */
	public static float angleOf(Vector2 vector) {
		// atan2 takes x first, so the angle is measured from +y, matching 0 as straight down.
		float angle = (float) Math.toDegrees(Math.atan2(vector.x, vector.y));
		if (angle < 0.0F) {
			// Example: (-1, 1) gives -45, stored as 315.
			angle += 360.0F;
		}
		return angle;
	}

	/** Scales the vector to length 1; a zero vector stays zero. */
	public void normalize() {
		float length = (float) Math.sqrt(x * x + y * y);
		// The length test keeps a zero vector from becoming NaN.
		if (length > 0.0F) {
			x /= length;
			y /= length;
		}
	}
}
