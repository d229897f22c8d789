package dormerix.core;

import java.awt.image.BufferedImage;

/** One of the game's fonts: an AWT font with its line height. */
public final class Font {
	final java.awt.Font awt;
	private final int height;

	Font(int size) {
		awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, size);
		// Measured once on a 1x1 image, so building a font needs no screen.
		height = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt).getHeight();
	}

	public int getHeight() {
		return height;
	}
}
