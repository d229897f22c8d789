package dormerix.graphics;

import java.awt.image.BufferedImage;

/** An image the game draws: a loaded PNG or a sprite cut from a pack. */
public final class Image {
	/**
	 * This is package-private, so Graphics and TexturePackLoader reach the pixels directly.
	 */
	final BufferedImage image;

	public Image(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage awt() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
