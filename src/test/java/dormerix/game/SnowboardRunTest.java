/*
 * Plays snowboard track 1 end to end through Application's key, pointer and step calls, using
 * Play's helpers. It covers the picker and start screen, the countdown, pausing, quitting and
 * starting again, and the on-screen buttons. A scripted ride then goes down to the summary and
 * back to the disciplines.
 */
package dormerix.game;

import static dormerix.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.data.Progress;
import dormerix.data.Records;
import dormerix.screen.DisciplineScreen;
import dormerix.screen.ExitScreen;
import dormerix.screen.SummaryScreen;
import dormerix.screen.TrackScreen;
import dormerix.system.Application;
import dormerix.system.Resources;
import dormerix.ui.Scene;
import org.junit.jupiter.api.Test;

/** Snowboard track 1 as a player plays it, from the track picker to the result, through Application. */
public class SnowboardRunTest {
	@Test
	void trackOneFromOkThroughTheRunToTheSummaryAndBack() throws Exception {
		boot();
		DisciplineScreen.selectedDiscipline = 0;
		TrackScreen.selectedLevel = 0;
		Scene.show(new TrackScreen(0));
		// The first OK on the picker opens the start screen and the second starts the run, leaving
		// no scene over the game view.
		press(8);
		press(8);
		assertNull(Scene.getCurrent());
		assertTrue(GameConfig.gameView instanceof GameView);
		Camera rider = GameController.instance.getSkierLogic();
		assertEquals(0, rider.getState(), "the countdown runs");
		// 92 frames of 33 ms, about 3 s, carry the rider through the countdown onto the track.
		steps(92);
		assertTrue(rider.isOnGround());

		// the menu key pauses; back continues
		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof ExitScreen);
		int time = rider.getTime();
		steps(10);
		assertEquals(time, rider.getTime());
		press(GameConfig.backKey);
		assertNull(Scene.getCurrent());

		quitAndStartAgain();
		rider = GameController.instance.getSkierLogic();
		assertEquals(0, rider.getState());
		steps(92);
		assertTrue(rider.isOnGround());

		// the lower left on-screen button, drawn centred on 12/28 of the height, pushes off; the
		// upper left one steers left
		int w = Resources.upperLeftButtons[0].getWidth();
		int h = Resources.upperLeftButtons[0].getHeight();
		assertTrue(rider.canPushOff());
		// x is 480 / 15 plus half the button's width, and y is 2 px below the top of a button
		// centred on 12/28 of the 320 px height.
		Application.pointerEvent(new PointerEvent(1, 480 / 15 + w / 2, 12 * 320 / 28 - h / 2 + 2));
		assertFalse(rider.canPushOff(), "pushed off");
		Application.pointerEvent(new PointerEvent(0, 480 / 15 + w / 2, 12 * 320 / 28 - h / 2 + 2));
		// A jump is forced 44 units down and right, so Down is checked on an airborne rider.
		rider.jumpFromRamp((int) rider.getX() + 44, (int) rider.getY() + 44);
		key(6, true);
		key(6, false);
		assertTrue(rider.isOnGround(), "Down lands a jump early");
		Application.pointerEvent(new PointerEvent(1, 480 / 15 + w / 2, 21 * 320 / 28));
		// 30 frames let the turn build up before the position is compared over 5 more.
		steps(30);
		float x = rider.getX();
		steps(5);
		assertTrue(rider.getX() < x, "the board turns left");
		Application.pointerEvent(new PointerEvent(0, 480 / 15 + w / 2, 21 * 320 / 28));

		// lean forward all the way and zigzag around the track's middle with the left key
		key(5, true);
		boolean left = false;
		// Left is pressed while the rider is right of x 580 and released once it is at or left of
		// it, so the rider weaves about 580 until the summary shows or 1500 frames pass.
		for (int i = 0; i < 1500 && !(Scene.getCurrent() instanceof SummaryScreen); i++) {
			if ((rider.getX() > 580) != left) {
				left = !left;
				key(2, left);
			}
			Application.step(33);
		}
		key(5, false);
		key(2, false);
		assertTrue(Scene.getCurrent() instanceof SummaryScreen);
		int[] times = GameController.instance.getStats().times;
		for (int i = 1; i < 4; i++) {
			assertTrue(times[i] > times[i - 1], "a split for each checkpoint, in order");
		}
		assertEquals(0, times[4]);
		assertEquals(times[3], GameController.instance.getStats().splits[0]);
		assertEquals(times[3], Records.get("snb.track1"));
		// The save started empty, so only a final time under 26000 ms brings the 450 medal money.
		assertEquals(times[3] < 26000 ? 450 : 0, Progress.money, "the medal's money");

		press(8);
		assertTrue(Scene.getCurrent() instanceof DisciplineScreen);
		assertNull(GameConfig.gameView);
	}
}
