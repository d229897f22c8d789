/*
 * Shows the chosen track's name in the header and a prompt in the middle of the screen. OK hides
 * the scene and starts the run, while back reopens the track picker for the same discipline.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.system.Resources;
import dormerix.system.Strings;
import dormerix.ui.Scene;

/** The pre-race screen: the chosen track; OK starts the run, back returns to the track picker. */
public final class StartScreen extends Scene {
	public StartScreen() {
		this.hasBackground = true;
		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyBack, Resources.softkeyBackPressed);
	}

	public void render() {
		// Each discipline has four tracks: discipline 1 with level 2 gives track 6, so its name is
		// TID_TRACKNAME_6.
		int track = DisciplineScreen.selectedDiscipline * 4 + TrackScreen.selectedLevel;
		Graphics.drawImage(Resources.header, GameConfig.screenWidth / 2, 0, 17);
		TextRenderer.drawString(GameConfig.texts.get(Strings.language, "TID_TRACKNAME_" + track), GameConfig.screenWidth / 2, Resources.header.getHeight() / 2, 3, 2);
		TextRenderer.drawString(GameConfig.texts.get(Strings.language, "TID_PRESS_OK_TO_START"), GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3, 1);
	}

	public boolean onConfirm() {
		// The scene is hidden before the game view resumes and enters, so that the run is no
		// longer covered by it.
		Scene.show(null);
		GameConfig.gameView.resumeGame();
		GameConfig.gameView.onEnter(null);
		return true;
	}

	public boolean onBack() {
		Scene.show(new TrackScreen(DisciplineScreen.selectedDiscipline));
		return true;
	}
}
