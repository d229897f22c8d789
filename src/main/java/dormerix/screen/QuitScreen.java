/*
 * Asks whether to quit the current game: confirming stops the running game view and returns to the
 * start screen, while the back key, labelled No, shows the exit screen instead and leaves the game
 * view as it is.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.ui.Scene;
import dormerix.ui.TextItem;
import dormerix.system.Layout;
import dormerix.system.Resources;
import dormerix.system.Strings;

public final class QuitScreen extends ConfirmScreen {
	public QuitScreen() {
		super(0, Layout.dialogY, GameConfig.screenWidth, Layout.dialogHeight, false);
		
		hasBackground = true;
		
		reset();
		
		addItem(new TextItem(GameConfig.texts.get(Strings.language, "ID_QUIT")));
		
		setMessage(GameConfig.texts.get(Strings.language, "ABORT_GAME_TEXT"));

		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyNo, Resources.softkeyNoPressed);
	}

	public final boolean onBack() {
		Scene.show(new ExitScreen());
		return true;
	}

	public final boolean onConfirm() {
		GameConfig.gameView.stop();
		Scene.show(new StartScreen());
		return true;
	}
}
