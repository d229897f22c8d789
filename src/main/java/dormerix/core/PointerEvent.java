package dormerix.core;

/** A mouse or touch event in screen pixels; type 1 is a press, any other a release. */
public final class PointerEvent {
	public final int type;
	public final int x;
	public final int y;

	/**
	 * Coordinates are stored as given; nothing clamps them to the screen.
	 */
	public PointerEvent(int type, int x, int y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}
}
