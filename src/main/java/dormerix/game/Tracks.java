package dormerix.game;

import dormerix.system.ResourceLoader;
import java.util.Vector;

/**
 * The track database. Each line of the text file is one track: "track mission startOffset mapId
 * maxTime penaltyTime penaltyDelay"; blank lines and lines starting with # are skipped.
 */
public final class Tracks {
	private Vector tracks = new Vector();
	/**
	 * Parallel to tracks: the key at an index belongs to the track at the same index.
	 */
	private Vector keys = new Vector();

	public void load(String path) {
		tracks.removeAllElements();
		keys.removeAllElements();
		for (String[] f : ResourceLoader.readRows(path, 7)) {
			Track track = new Track();
			// A column that is not a number throws NumberFormatException, and load does not catch
			// it.
			track.startOffset = Integer.parseInt(f[2]);
			track.mapId = f[3];
			track.maxTime = Integer.parseInt(f[4]);
			track.penaltyTime = Integer.parseInt(f[5]);
			track.penaltyDelay = Integer.parseInt(f[6]);
			// Track 3 of mission 1 gets the key "3 1".
			keys.addElement(f[0] + " " + f[1]);
			tracks.addElement(track);
		}
	}

	/**
	 * The track of the given track and mission numbers, or null when the file has none.
	 */
	public Track getTrack(int track, int mission) {
		// When a key appears twice, the first line in the file wins.
		int index = keys.indexOf(track + " " + mission);
		return index < 0 ? null : (Track) tracks.elementAt(index);
	}
}
