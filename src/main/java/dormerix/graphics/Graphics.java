package dormerix.graphics;

import java.awt.Graphics2D;

/**
 * Draws on the back buffer with the J2ME anchors: TOP 16, BOTTOM 32, LEFT 4, RIGHT 8, HCENTER 1,
 * VCENTER 2. A missing horizontal bit means left and a missing vertical bit means top.
 */
public final class Graphics {
	/**
	 * This must be set before any drawing, or the calls throw NullPointerException.
	 */
	private static Graphics2D target;

	public static void setTarget(Graphics2D g) {
		target = g;
	}

	public static Graphics2D getTarget() {
		return target;
	}

	public static void setClip(int x, int y, int width, int height) {
		target.setClip(x, y, width, height);
	}

	public static void fillRect(int x, int y, int width, int height, int rgb) {
		target.setColor(new java.awt.Color(rgb));
		target.fillRect(x, y, width, height);
	}

	public static void drawImage(Image image, int x, int y, int anchor) {
		drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
	}

	/** Transform 2 mirrors the region left to right. */
	public static void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
		// HCENTER takes precedence over RIGHT when both bits are set. The same holds for VCENTER
		// over BOTTOM.
		if ((anchor & 1) != 0) {
			// A 31-wide region anchored HCENTER at x 100 starts at x 85.
			x -= width / 2;
		} else if ((anchor & 8) != 0) {
			x -= width;
		}
		if ((anchor & 2) != 0) {
			y -= height / 2;
		} else if ((anchor & 32) != 0) {
			y -= height;
		}
		if (transform == 2) {
			// Swapping the destination x corners makes drawImage mirror the region.
			target.drawImage(image.image, x + width, y, x, y + height, srcX, srcY, srcX + width, srcY + height, null);
		} else {
			target.drawImage(image.image, x, y, x + width, y + height, srcX, srcY, srcX + width, srcY + height, null);
		}
	}
}
