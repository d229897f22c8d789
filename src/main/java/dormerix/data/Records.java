package dormerix.data;

/**
 * The player's records by name (best results of the tracks), kept in the save. Clearing them
 * wipes the whole career: money and unlocked tracks too.
 */
public final class Records {
	public static int get(String key) {
		// Record keys carry the "record." prefix in the save; a missing record reads as 0.
		return SaveFile.get("record." + key);
	}

	public static void put(String key, int value) {
		SaveFile.values.setProperty("record." + key, String.valueOf(value));
		SaveFile.save();
	}

	public static void clear() {
		// Records go first, then money and tracks, and one save writes it all.
		SaveFile.values.keySet().removeIf(key -> key.toString().startsWith("record."));
		Progress.clear();
		SaveFile.save();
	}
}
