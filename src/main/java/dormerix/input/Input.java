package dormerix.input;

import java.util.HashSet;

/** The held keys (by game code) and the touch state that the runs poll. */
public final class Input {
	/**
	 * The map is static, so there is one key state for the whole game.
	 */
	private static final HashSet<Integer> held = new HashSet<>();
	private static boolean down = false;
	private static boolean touched = false;

	public static void setKey(int code, boolean pressed) {
		if (pressed) {
			held.add(code);
		} else {
			held.remove(code);
		}
	}

	public static boolean isHeld(int code) {
		return held.contains(code);
	}

	public static void setTouch(boolean pressed) {
		down = pressed;
		// A press latches touched until flush, so a touch pressed and released within one frame
		// still counts once.
		touched |= pressed;
	}

	/** True while the screen is touched, and for the frame of a touch that was already released. */
	public boolean isTouched() {
		return touched;
	}

	/** Ends the frame: a touch released during it stops counting. */
	public static void flush() {
		// The latch goes back to whatever is held at this moment.
		touched = down;
	}
}
