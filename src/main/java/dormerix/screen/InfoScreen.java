/*
 * The main menu draws the header with the game title and lists three rows. A row acts on its
 * release, which is also what MenuScreen's OK sends: Play opens DisciplineScreen, Settings opens
 * Strings and Exit quits the application.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.system.Application;
import dormerix.system.Resources;
import dormerix.system.Strings;
import dormerix.ui.Scene;
import dormerix.ui.TextItem;

/** The main menu: Play, Settings, Exit. */
public final class InfoScreen extends MenuScreen {
	public InfoScreen() {
		this.hasBackground = true;
		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, null, null);
		addRow(row("TID_PLAY", 10));
		addRow(row("TID_SETTINGS", 11));
		addRow(row("TID_EXIT", 12));
	}

	/**
	 * ExitScreen builds its rows here too; the text is looked up in the current language.
	 */
	static TextItem row(String textId, int id) {
		TextItem row = new TextItem(GameConfig.texts.get(Strings.language, textId));
		row.id = id;
		return row;
	}

	public void render() {
		// Anchor 17 is HCENTER plus TOP, which centres the header along the top edge.
		Graphics.drawImage(Resources.header, GameConfig.screenWidth / 2, 0, 17);
		dormerix.core.TextRenderer.drawString(GameConfig.texts.get(Strings.language, "TID_GAME_TITLE"), GameConfig.screenWidth / 2, Resources.header.getHeight() / 2, 3, 2);
	}

	public boolean onButtonEvent(int id, boolean pressed) {
		if (super.onButtonEvent(id, pressed)) {
			return true;
		}
		// Presses are ignored so that a row acts only once, on its release.
		if (pressed) {
			return false;
		}
		if (id == 10) {
			Scene.show(new DisciplineScreen());
		} else if (id == 11) {
			Scene.show(new Strings());
		} else if (id == 12) {
			Application.exit();
		} else {
			return false;
		}
		return true;
	}
}
