package dormerix.system;

/** Fixed positions: the dialog band, and the level markers on each world map, in map pixels. */
public final class Layout {
	public static int dialogY = 70;
	public static int dialogHeight = 170;

	/**
	 * The X and Y arrays of a world pair up by index, one pair per level marker.
	 */
	public static int[] world1MarkerX = { 50, 110, 180, 250 };
	public static int[] world1MarkerY = { 40, 90, 60, 120 };
	public static int[] world2MarkerX = { 40, 100, 190, 260 };
	public static int[] world2MarkerY = { 110, 50, 95, 45 };
	public static int[] world3MarkerX = { 70, 130, 170, 240 };
	public static int[] world3MarkerY = { 60, 120, 40, 100 };
}
