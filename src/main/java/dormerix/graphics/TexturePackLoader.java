package dormerix.graphics;

import dormerix.system.ResourceLoader;
import java.util.HashMap;

/**
 * Loads a sprite pack: a text index of "name x y w h" lines in pack units and the PNG they are cut
 * from, at 1/scale of those units. The sprites are kept by name for the animations.
 */
public final class TexturePackLoader {
	/**
	 * Pack x 128 at scale 2 gives pixel 64. A scale of 0 makes the first row throw, and then no
	 * sprite is loaded.
	 */
	public static int scale = 1;

	/**
	 * The map is static, so sprites stay across packs. A later name replaces an earlier one.
	 */
	private static final HashMap<String, Image> sprites = new HashMap<>();

	private Image sheet;

	public static Image getSprite(String name) {
		return sprites.get(name);
	}

	public void load(String indexPath, String imagePath) {
		sheet = ImageLoader.load(imagePath);
		if (sheet == null) {
			System.out.println("Pack image missing: " + imagePath);
			return;
		}
		try {
			for (String[] f : ResourceLoader.readRows(indexPath, 5)) {
				int x = Integer.parseInt(f[1]) / scale;
				int y = Integer.parseInt(f[2]) / scale;
				int w = Integer.parseInt(f[3]) / scale;
				int h = Integer.parseInt(f[4]) / scale;
				sprites.put(f[0], new Image(sheet.image.getSubimage(x, y, w, h)));
			}
		} catch (RuntimeException e) {
			System.out.println("Pack load error: " + indexPath + " " + e);
		}
	}

	/** Ends the pack: the sprites share its pixels, so only the sheet reference is dropped. */
	public void finish() {
		sheet = null;
	}
}
