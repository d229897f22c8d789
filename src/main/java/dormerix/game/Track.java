package dormerix.game;

/**
 * One snowboard track of tracks_db.txt: the level map to load and the times in ms that judge it.
 */
public final class Track {
	/**
	 * Tracks.load sets these in the file's column order.
	 */
	public int startOffset;
	public String mapId;
	public int maxTime;
	public int penaltyTime;
	public int penaltyDelay;
}
