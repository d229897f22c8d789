package dormerix.system;

import java.io.InputStream;

/** Opens the game's data files from the classpath. */
public final class ResourceLoader {
	public static InputStream open(String path) {
		return ResourceLoader.class.getResourceAsStream(path);
	}
}
