/*
 * Keeps every saved value in one Properties table that is written to a single file. load reads the
 * file and copies money, unlocks and the touch setting into the game; save copies them back and
 * rewrites the whole file. Records and Stats put their own keys into the same table before they
 * save.
 */
package dormerix.data;

import dormerix.core.GameConfig;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The saved progress: money, unlocked tracks, records, stats and settings in one small file, by
 * default ~/.dormerix/save.properties; the system property dormerix.save names another file.
 */
public final class SaveFile {
	static final Properties values = new Properties();

	static File file() {
		return new File(System.getProperty("dormerix.save", System.getProperty("user.home") + "/.dormerix/save.properties"));
	}

	public static void load() {
		// Cleared first, so with no file every count reads 0 and touch controls come out on.
		values.clear();
		File file = file();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				System.out.println("Save load error: " + e);
			}
		}
		Progress.money = get("money");
		for (int d = 0; d < 3; d++) {
			// Level 0 is skipped because Progress treats it as always open.
			for (int l = 1; l < 4; l++) {
				Progress.unlocked[d][l] = get("unlocked." + d + "." + l) != 0;
			}
		}
		GameConfig.touchControls = !"0".equals(values.getProperty("touchControls"));
	}

	public static void save() {
		values.setProperty("money", String.valueOf(Progress.money));
		for (int d = 0; d < 3; d++) {
			for (int l = 1; l < 4; l++) {
				values.setProperty("unlocked." + d + "." + l, Progress.unlocked[d][l] ? "1" : "0");
			}
		}
		values.setProperty("touchControls", GameConfig.touchControls ? "1" : "0");
		File file = file();
		// Creates the save folder if it is not there yet, so the first save can open the file.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, "dormerix saved progress");
		} catch (IOException e) {
			System.out.println("Save error: " + e);
		}
	}

	static int get(String key) {
		return Integer.parseInt(values.getProperty(key, "0"));
	}
}
