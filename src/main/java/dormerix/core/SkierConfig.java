package dormerix.core;

/** A key event: the key's game code and whether it went down or up. */
public final class SkierConfig {
	public final int keyCode;
	public final boolean pressed;

	/**
	 * Both fields are final, so the event cannot change after it is built.
	 */
	public SkierConfig(int keyCode, boolean pressed) {
		this.keyCode = keyCode;
		this.pressed = pressed;
	}
}
