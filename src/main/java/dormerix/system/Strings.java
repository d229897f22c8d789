/*
 * Serves as the settings scene and also holds the language index that every text lookup passes.
 * The constructor sets the soft keys and adds two rows, ids 10 and 11. render rewrites the touch
 * row's label on every frame from GameConfig.touchControls. onButtonEvent acts on releases of
 * those rows once the parent's handling has passed on them.
 */
package dormerix.system;

import dormerix.core.GameConfig;
import dormerix.data.SaveFile;
import dormerix.graphics.Graphics;
import dormerix.screen.InfoScreen;
import dormerix.screen.MenuScreen;
import dormerix.screen.ResetDataScreen;
import dormerix.ui.Scene;
import dormerix.ui.TextItem;

/** The settings scene: the on-screen run buttons on or off, and Reset data. Also the text language. */
public final class Strings extends MenuScreen {
	/** The language of the texts; one ships. */
	public static int language = 0;

	/**
	 * Kept as a field because render rewrites its text; it starts empty and gets its label on the
	 * first render.
	 */
	private final TextItem touchRow;

	public Strings() {
		this.hasBackground = true;
		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyBack, Resources.softkeyBackPressed);
		touchRow = new TextItem("");
		touchRow.id = 10;
		addRow(touchRow);
		TextItem resetRow = new TextItem(GameConfig.texts.get(language, "OPTIONS_RESETAPP_DATA"));
		resetRow.id = 11;
		addRow(resetRow);
	}

	/** Puts the settings back to their defaults. */
	public static void resetSettings() {
		language = 0;
		GameConfig.touchControls = true;
		SaveFile.save();
	}

	public void render() {
		touchRow.text = GameConfig.texts.get(language, GameConfig.touchControls ? "TID_TOUCH_CONTROLS_ON" : "TID_TOUCH_CONTROLS_OFF");
		Graphics.drawImage(Resources.header, GameConfig.screenWidth / 2, 0, 17);
		dormerix.core.TextRenderer.drawString(GameConfig.texts.get(language, "TID_SETTINGS"), GameConfig.screenWidth / 2, Resources.header.getHeight() / 2, 3, 2);
	}

	public boolean onButtonEvent(int id, boolean pressed) {
		// The parent's handling sees the event first; the row ids below are checked only when it
		// returns false.
		if (super.onButtonEvent(id, pressed)) {
			return true;
		}
		// Acts on the release, as Scene sends it when a tap ends over the same item; the toggle is
		// saved at once.
		if (!pressed && id == 10) {
			GameConfig.touchControls = !GameConfig.touchControls;
			SaveFile.save();
			return true;
		}
		if (!pressed && id == 11) {
			Scene.show(new ResetDataScreen());
			return true;
		}
		return false;
	}

	public boolean onBack() {
		// Back leaves for InfoScreen, the scene boot shows first.
		Scene.show(new InfoScreen());
		return true;
	}
}
