package dormerix.game;

/**
 * A track marker of the level map: a point on the track where a fallen rider is put back.
 */
public final class MarkerPoint {
	/**
	 * World units, as the contact point: Camera subtracts 44 to place the rider.
	 */
	public int x;
	public int y;
}
