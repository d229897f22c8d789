/*
 * Walks the menus through Play's key presses and taps, with each test booting a new save. It
 * covers the play path from the info screen to the start screen and back, locked tracks and unlock
 * costs, progress surviving a reboot and the data reset, the summary's money, and the pause menu
 * during a run. Key 8 serves as OK throughout, and menuKey confirms dialogs.
 */
package dormerix.screen;

import static dormerix.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import dormerix.core.GameConfig;
import dormerix.data.Progress;
import dormerix.data.Records;
import dormerix.data.SaveFile;
import dormerix.system.Application;
import dormerix.system.Strings;
import dormerix.ui.Scene;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The menus as a player runs them: keys and taps through Application's routing. */
public class MenuFlowTest {
	@BeforeEach
	void freshSave() throws Exception {
		// The selections are static and outlive a test, so they are reset before boot.
		DisciplineScreen.selectedDiscipline = 0;
		TrackScreen.selectedLevel = 0;
		boot();
	}

	@Test
	void playLeadsThroughDisciplineAndTrackToStartAndBack() {
		assertTrue(Scene.getCurrent() instanceof InfoScreen);
		press(8);
		assertTrue(Scene.getCurrent() instanceof DisciplineScreen);
		press(5);
		assertEquals(1, DisciplineScreen.selectedDiscipline);
		// From 1, two presses of 2 go to 0 and then wrap to 2, so there are three disciplines.
		press(2);
		press(2);
		assertEquals(2, DisciplineScreen.selectedDiscipline, "the carousel wraps");
		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof TrackScreen);
		press(8);
		assertTrue(Scene.getCurrent() instanceof StartScreen, "the first track is open");
		press(GameConfig.backKey);
		assertTrue(Scene.getCurrent() instanceof TrackScreen);
		press(GameConfig.backKey);
		assertTrue(Scene.getCurrent() instanceof DisciplineScreen);
		press(GameConfig.backKey);
		assertTrue(Scene.getCurrent() instanceof InfoScreen);
	}

	@Test
	void lockedTrackNeedsMoneyAndUnlockSpendsIt() {
		Scene.show(new TrackScreen(0));
		// Key 5 moves to the second track, which is locked on a new save.
		press(5);
		assertFalse(Progress.isTrackUnlocked(0, 1));
		assertFalse(Scene.getCurrent().getItem(Scene.confirmItemId).isEnabled(), "OK is disabled while the track is out of reach");
		press(8);
		assertTrue(Scene.getCurrent() instanceof TrackScreen);

		Progress.addMoney(450);
		Scene.show(new TrackScreen(0));
		// With 450 money, OK opens UnlockScreen and its confirm spends 300: 450 - 300 = 150 left.
		press(8);
		assertTrue(Scene.getCurrent() instanceof UnlockScreen);
		press(GameConfig.menuKey);
		assertTrue(Progress.isTrackUnlocked(0, 1));
		assertEquals(150, Progress.money);
		assertFalse(Progress.isTrackUnlocked(1, 1), "unlocks are per discipline");
		assertFalse(Progress.unlock(0, 2), "600 is out of reach with 150");
		assertEquals(150, Progress.money);
	}

	@Test
	void progressSurvivesARestartAndResetWipesIt() throws Exception {
		// 700 money, an unlock and a record are set, then OK on the Strings screen turns touch
		// controls off before the reboot; the third track's unlock costs 600, so 100 remains.
		Progress.addMoney(700);
		Progress.unlock(1, 2);
		Records.put("snb.0", 41000);
		Scene.show(new Strings());
		press(8);
		assertFalse(GameConfig.touchControls);

		// Booting again reloads the same save, because Play.boot's system property still names its
		// path.
		Application.boot();
		assertEquals(100, Progress.money);
		assertTrue(Progress.isTrackUnlocked(1, 2));
		assertEquals(41000, Records.get("snb.0"));
		assertFalse(GameConfig.touchControls);

		Scene.show(new Strings());
		press(6);
		press(8);
		assertTrue(Scene.getCurrent() instanceof ResetDataScreen);
		press(GameConfig.backKey);
		assertTrue(Scene.getCurrent() instanceof Strings, "No keeps everything");
		assertEquals(100, Progress.money);
		// Down and OK open the reset dialog again, and menuKey confirms it, staying on Strings.
		press(6);
		press(8);
		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof Strings);

		// Loading the save again shows money, unlocks and records wiped and touch controls back
		// on.
		SaveFile.load();
		assertEquals(0, Progress.money);
		assertFalse(Progress.isTrackUnlocked(1, 2));
		assertEquals(0, Records.get("snb.0"));
		assertTrue(GameConfig.touchControls);
	}

	@Test
	void summaryPaysItsTierOnceAndLeadsToTheDisciplines() {
		// setResult with a last argument of 3 pays 450, and 0 pays nothing; setMeters with 87 then
		// pays 300, so 450 + 300 = 750.
		SummaryScreen summary = new SummaryScreen(40, 80, 400, 160);
		summary.setResult(52000, 0, 0, 3);
		assertEquals(450, Progress.money);
		new SummaryScreen(40, 80, 400, 160).setResult(80000, 0, 0, 0);
		assertEquals(450, Progress.money, "no medal, no money");
		new SummaryScreen(40, 80, 400, 160).setMeters(87, 0, 0);
		assertEquals(750, Progress.money);
		Scene.show(summary);
		press(8);
		assertTrue(Scene.getCurrent() instanceof DisciplineScreen);
	}

	@Test
	void pauseMenuContinuesOrQuitsToTheStartScreen() {
		DisciplineScreen.selectedDiscipline = 2;
		Scene.show(new TrackScreen(2));
		press(8);
		press(8);
		assertNull(Scene.getCurrent(), "OK on StartScreen starts the run");
		assertTrue(GameConfig.gameView.isRunning());
		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof ExitScreen);
		assertTrue(GameConfig.gameView.isPaused());
		press(8);
		assertNull(Scene.getCurrent(), "Continue");
		assertFalse(GameConfig.gameView.isPaused());
		press(GameConfig.menuKey);
		// From the pause menu, 6 and 8 open the quit dialog. Back returns to the pause menu, and
		// menuKey confirms the dialog, leaving the start screen with the run stopped.
		press(6);
		press(8);
		assertTrue(Scene.getCurrent() instanceof QuitScreen);
		press(GameConfig.backKey);
		assertTrue(Scene.getCurrent() instanceof ExitScreen, "No goes back to the pause menu");
		press(6);
		press(8);
		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof StartScreen);
		assertFalse(GameConfig.gameView.isRunning());
		press(8);
		assertTrue(GameConfig.gameView.isRunning(), "the run starts again");
	}
}
