package dormerix.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The game's texts by id, read from /texts.txt (one "ID=text" a line). */
public final class Texts {
	private final HashMap<String, String> texts = new HashMap<>();

	public void load(InputStream in) throws IOException {
		// The stream is left open.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			// Only the first '=' splits, so a text may contain '='. Lines with no '=' or starting
			// with it are skipped, and a repeated id keeps its last text.
			int eq = line.indexOf('=');
			if (eq > 0) {
				texts.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
	}

	/** One language ships, so the language index is not used; an unknown id is returned as is. */
	public String get(int language, String id) {
		return texts.getOrDefault(id, id);
	}
}
