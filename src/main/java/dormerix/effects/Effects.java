package dormerix.effects;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;

/**
 * Screen effects drawn over a run. The only one is the shake that stands in for the vibration
 * motor this machine does not have: a red frame while it lasts.
 */
public final class Effects {
	private static long shakeUntil = 0;

	public static void shake(int ms) {
		// A new shake replaces the end time, so a 100 ms shake cuts short a longer one still
		// running.
		shakeUntil = System.currentTimeMillis() + ms;
	}

	public static void draw() {
		// The wall clock runs on while a run is paused, so the frame can expire during a pause.
		if (System.currentTimeMillis() < shakeUntil) {
			// 3-pixel bars along the top and bottom edges only.
			Graphics.fillRect(0, 0, GameConfig.screenWidth, 3, 0xcc0000);
			Graphics.fillRect(0, GameConfig.screenHeight - 3, GameConfig.screenWidth, 3, 0xcc0000);
		}
	}
}
