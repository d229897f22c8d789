/*
 * The pause menu has two rows. Releasing Continue (id 10) hides the scene and resumes the run,
 * releasing Quit (id 11) opens QuitScreen, and other events go unhandled.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.system.Layout;
import dormerix.system.Resources;
import dormerix.ui.Scene;

/** The pause menu of a run: Continue resumes it, Quit asks QuitScreen. */
public final class ExitScreen extends MenuScreen {
	public ExitScreen() {
		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyBack, Resources.softkeyBackPressed);
		addRow(InfoScreen.row("TID_CONTINUE", 10));
		addRow(InfoScreen.row("ID_QUIT", 11));
	}

	public void render() {
		// The panel is two thirds of the screen plus 8 on each side, centred: on a 240 wide screen
		// it runs from x 32 to 208.
		Graphics.fillRect(GameConfig.screenWidth / 6 - 8, Layout.dialogY, 2 * GameConfig.screenWidth / 3 + 16, 100, 0x10203a);
	}

	public boolean onButtonEvent(int id, boolean pressed) {
		// MenuScreen takes up and down first to move the selection.
		if (super.onButtonEvent(id, pressed)) {
			return true;
		}
		if (!pressed && id == 10) {
			return onBack();
		}
		if (!pressed && id == 11) {
			Scene.show(new QuitScreen());
			return true;
		}
		return false;
	}

	public boolean onBack() {
		// The scene is hidden before the run resumes.
		Scene.show(null);
		GameConfig.gameView.resumeGame();
		return true;
	}
}
