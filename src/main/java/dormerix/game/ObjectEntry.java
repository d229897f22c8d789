package dormerix.game;

/**
 * One entry of a level map's object table, as ObjectTable reads it: the texture name, the size in
 * world units and whether it is drawn mirrored (flipped).
 */
public final class ObjectEntry {
	/**
	 * PowerUp compares this with a file name such as boost.png.
	 */
	public String name;
	public int width;
	public int height;
	public boolean flipped;
}
