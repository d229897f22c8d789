package dormerix.data;

/** Play statistics kept in the save: the number of finished runs. */
public final class Stats {
	public static int getRuns() {
		return SaveFile.get("stats.runs");
	}

	public static void addRun() {
		// The first finished run stores 1; each run rewrites the save.
		SaveFile.values.setProperty("stats.runs", String.valueOf(getRuns() + 1));
		SaveFile.save();
	}

	public static void clear() {
		// With the key gone, getRuns reads 0 again.
		SaveFile.values.remove("stats.runs");
		SaveFile.save();
	}
}
