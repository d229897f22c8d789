package dormerix.core;

import dormerix.canvas.GameCanvas;
import dormerix.input.Input;
import dormerix.level.Slope;
import dormerix.screen.ExitScreen;
import dormerix.ui.Scene;
import java.util.Random;

/**
 * Global settings and shared services: screen size, key codes, texts, fonts, the held input and
 * the active run view.
 */
public final class GameConfig {
	public static int screenWidth = 480;
	public static int screenHeight = 320;

	public static int state = 0;
	public static int menuState = 0;

	public static final Audio audio = new Audio();
	public static final Random random = new Random();
	public static final Texts texts = new Texts();
	public static final Numbers numbers = new Numbers();

	/** Shows the on-screen buttons in the runs; a setting of the settings scene. */
	public static boolean touchControls = true;

	/** The left soft key: OK in menus, the pause menu in a run. */
	public static int menuKey = -6;
	/** The right soft key: back. */
	public static int backKey = -7;

	/** The view of the run that is on, or null. */
	public static GameCanvas gameView = null;

	/** Set while a boost power-up is active. */
	public static boolean boosted = false;

	public static Slope slope = null;

	/**
	 * Indices 0, 1 and 2 of getFont and of the TextRenderer font argument are 12, 14 and 20 point;
	 * any other index throws.
	 */
	private static final Font[] fonts = { new Font(12), new Font(14), new Font(20) };

	private static final Input input = new Input();

	public static Font getFont(int index) {
		return fonts[index];
	}

	public static Input getInput() {
		return input;
	}

	/**
	 * Input codes 1, 2, 5, 6 and 8 are paired here with up, left, right, down and fire.
	 */
	public static boolean isLeftDown() {
		return Input.isHeld(2) || GameCanvas.leftPressed;
	}

	public static boolean isRightDown() {
		return Input.isHeld(5) || GameCanvas.rightPressed;
	}

	public static boolean isUpPressed() {
		return Input.isHeld(1) || GameCanvas.upPressed;
	}

	public static boolean isDownPressed() {
		return Input.isHeld(6) || GameCanvas.downPressed;
	}

	/**
	 * Fire has no on-screen button flag, so only the held input counts.
	 */
	public static boolean isFireDown() {
		return Input.isHeld(8);
	}

	public static boolean isBoosted() {
		return boosted;
	}

	/** Pauses the run that is on and opens the pause menu. */
	public static void confirm() {
		// With no run on, the pause menu still opens.
		if (gameView != null) {
			gameView.pause();
		}
		Scene.show(new ExitScreen());
	}
}
