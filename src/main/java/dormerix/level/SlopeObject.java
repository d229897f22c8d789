package dormerix.level;

import dormerix.graphics.Image;

/**
 * An object placed on the slope, drawn from its image with its top-left corner at x, y.
 */
public final class SlopeObject {
	int x;
	int y;
	/**
	 * This is the table's height, not the image's. It is used to sort objects against the skier.
	 */
	int height;
	/**
	 * Either 0 or 2, passed to Graphics as the transform.
	 */
	int flip;
	Image image;

	SlopeObject(int x, int y, int height, int flip, Image image) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.flip = flip;
		this.image = image;
	}

	/**
	 * A flag bends away from the skier who passes it: drawn mirrored when passed on its right (side
	 * 0), plain when passed on its left (side 1).
	 */
	public void setSide(int side) {
		// Any side other than 0 draws the flag plain.
		flip = side == 0 ? 2 : 0;
	}
}
