/*
 * Holds the shared interface images as static fields that load() fills, each through ui(), which
 * turns a short name into a classpath path under /ui/ with a .png suffix. Application.boot calls
 * load() before it shows the first scene, and scenes read these fields directly (the settings
 * scene's soft keys, Scene.draw's background), so load() has to run before any scene is built or
 * drawn.
 */
package dormerix.system;

import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;

/** The menu and in-run interface images, loaded once at start from /ui/. */
public final class Resources {
	public static Image background;
	public static Image header;
	public static Image arrowLeft;
	public static Image arrowRight;
	public static Image softkeyOk;
	public static Image softkeyOkPressed;
	public static Image softkeyBack;
	public static Image softkeyBackPressed;
	public static Image softkeyNo;
	public static Image softkeyNoPressed;
	/**
	 * Nine slots, filled by the loop in load() from frame_0 through frame_8; the loop bound of 9
	 * has to match this length.
	 */
	public static Image[] frameTiles = new Image[9];
	public static Image starFull;
	public static Image starEmpty;
	public static Image snowboardImage;
	public static Image skiingImage;
	public static Image skiJumpingImage;
	public static Image menuButton;
	public static Image menuButtonPressed;
	public static Image startButton;
	/**
	 * Each two-slot array gets index i from the name ending in _i, so index 0 comes from
	 * left_arrow_0 and index 1 from left_arrow_1.
	 */
	public static Image[] leftArrow = new Image[2];
	public static Image[] rightArrow = new Image[2];
	public static Image bottomBar;
	public static Image bottomBarPressed;
	public static Image menuBar;
	public static Image menuBarOpen;
	public static Image[] upperLeftButtons = new Image[2];
	public static Image[] upperRightButtons = new Image[2];
	public static Image[] lowerLeftButtons = new Image[2];
	public static Image[] lowerRightButtons = new Image[2];

	public static void load() {
		background = ui("background");
		header = ui("header");
		arrowLeft = ui("arrow_left");
		arrowRight = ui("arrow_right");
		softkeyOk = ui("softkey_ok");
		softkeyOkPressed = ui("softkey_ok_pressed");
		softkeyBack = ui("softkey_back");
		softkeyBackPressed = ui("softkey_back_pressed");
		softkeyNo = ui("softkey_no");
		softkeyNoPressed = ui("softkey_no_pressed");
		// The loop index is part of the file name, so adding a tile means adding both a slot and a
		// frame_N image.
		for (int i = 0; i < 9; i++) {
			frameTiles[i] = ui("frame_" + i);
		}
		starFull = ui("star_full");
		starEmpty = ui("star_empty");
		snowboardImage = ui("snowboard");
		skiingImage = ui("skiing");
		skiJumpingImage = ui("ski_jumping");
		menuButton = ui("menu_button");
		menuButtonPressed = ui("menu_button_pressed");
		startButton = ui("start_button");
		bottomBar = ui("bottom_bar");
		bottomBarPressed = ui("bottom_bar_pressed");
		menuBar = ui("menu_bar");
		menuBarOpen = ui("menu_bar_open");
		for (int i = 0; i < 2; i++) {
			leftArrow[i] = ui("left_arrow_" + i);
			rightArrow[i] = ui("right_arrow_" + i);
			upperLeftButtons[i] = ui("upper_left_" + i);
			upperRightButtons[i] = ui("upper_right_" + i);
			lowerLeftButtons[i] = ui("lower_left_" + i);
			lowerRightButtons[i] = ui("lower_right_" + i);
		}
	}

	/**
	 * For example, ui("star_full") loads "/ui/star_full.png".
	 */
	private static Image ui(String name) {
		return ImageLoader.load("/ui/" + name + ".png");
	}
}
