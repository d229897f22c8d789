package dormerix.game;

import dormerix.data.Records;
import dormerix.system.ResourceLoader;
import java.util.Hashtable;

/**
 * The mission database. Each line of the text file is "track mission record": the name under which
 * the mission's best time is kept in the saved records.
 */
public final class Missions {
	private Hashtable records = new Hashtable();

	public void load(String path) {
		// Loading again replaces the whole database.
		records.clear();
		for (String[] f : ResourceLoader.readRows(path, 3)) {
			// Keyed "track mission" with a space, as saveResult builds it; a repeated pair keeps
			// its last record name.
			records.put(f[0] + " " + f[1], f[2]);
		}
	}

	/**
	 * Keeps the rider's time as the mission's record when there is none yet or it is faster.
	 */
	public void saveResult(int track, int mission) {
		String record = (String) records.get(track + " " + mission);
		if (record == null) {
			// A mission with no record name keeps nothing.
			return;
		}
		int time = GameController.instance.getSkierLogic().getTime();
		int best = Records.get(record);
		// A stored 0 means no record, so any time replaces it; an equal time is not rewritten.
		if (best == 0 || time < best) {
			Records.put(record, time);
		}
	}
}
