package dormerix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.core.SkierConfig;
import dormerix.screen.QuitScreen;
import dormerix.screen.StartScreen;
import dormerix.system.Application;
import dormerix.ui.Scene;
import java.io.File;

/** Plays the program as a person does, through Application's own input routing and loop. */
public final class Play {
	/** Starts the program on a new, empty save file. */
	public static void boot() throws Exception {
		File save = File.createTempFile("dormerix", ".properties");
		// Only the unique path is kept. Deleting the file makes the program start with no save.
		save.delete();
		// Set before boot, so this boot and any later Application.boot in the same test use the
		// same file.
		System.setProperty("dormerix.save", save.getPath());
		Application.boot();
	}

	public static void key(int code, boolean pressed) {
		Application.keyEvent(new SkierConfig(code, pressed));
	}

	/** A key pressed and released, then one frame. */
	public static void press(int code) {
		key(code, true);
		key(code, false);
		// Each frame advances 33 ms.
		Application.step(33);
	}

	/** A tap at x, y, then one frame. */
	public static void tap(int x, int y) {
		// Both events go in before the frame, so the press and the release fall into the same
		// step.
		Application.pointerEvent(new PointerEvent(1, x, y));
		Application.pointerEvent(new PointerEvent(0, x, y));
		Application.step(33);
	}

	public static void steps(int count) {
		for (int i = 0; i < count; i++) {
			Application.step(33);
		}
	}

	/** In a run: the pause menu, Quit, OK; the start screen shows, and its OK starts the run again. */
	public static void quitAndStartAgain() {
		press(GameConfig.menuKey);
		// 6 moves to Quit and 8 picks it. On the QuitScreen the menu key is OK.
		press(6);
		press(8);
		assertTrue(Scene.getCurrent() instanceof QuitScreen);
		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof StartScreen);
		press(8);
	}
}
