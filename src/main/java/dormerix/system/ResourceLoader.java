package dormerix.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/** Opens the game's data files from the classpath. */
public final class ResourceLoader {
	public static InputStream open(String path) {
		return ResourceLoader.class.getResourceAsStream(path);
	}

	/**
	 * The lines of a text data file split at whitespace, keeping those with at least the given
	 * number of fields that do not start with #.
	 */
	public static Vector<String[]> readRows(String path, int fields) {
		Vector<String[]> rows = new Vector<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(path)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming first means leading whitespace gives no empty first field. A blank line
				// splits to one empty field, so any fields of 2 or more drops it.
				String[] f = line.trim().split("\\s+");
				if (f.length >= fields && !f[0].startsWith("#")) {
					rows.addElement(f);
				}
			}
		} catch (IOException e) {
			// A read error ends the file early, and the rows read so far are returned.
			e.printStackTrace();
		}
		return rows;
	}
}
