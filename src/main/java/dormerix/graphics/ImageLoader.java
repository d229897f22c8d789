package dormerix.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import javax.imageio.ImageIO;

/** Loads PNG images from the classpath, once per path; a missing image gives null. */
public final class ImageLoader {
	private static final HashMap<String, Image> cache = new HashMap<>();

	public static Image load(String path) {
		// This uses containsKey rather than a get against null, because a missing image is cached
		// as null.
		if (cache.containsKey(path)) {
			return cache.get(path);
		}
		Image image = null;
		try (InputStream in = ImageLoader.class.getResourceAsStream(path)) {
			if (in != null) {
				image = new Image(ImageIO.read(in));
			}
		} catch (IOException e) {
			System.out.println("Image load error: " + path);
		}
		// A null result is cached too, so a missing path is tried only once.
		cache.put(path, image);
		return image;
	}

	/** The size and the two extra arguments ask for no conversion, so this is the plain load. */
	public static Image load(String path, int width, int height, Object unused1, Object unused2) {
		return load(path);
	}
}
