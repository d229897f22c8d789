/*
 * Plays the slalom through Application and Play's helpers and checks its rules on the Skier, Game
 * and result table. The static skier is set by startRun or the full-play test and read by
 * stepUntilState. Every test boots a new save. Each one ends by releasing keys 2, 5, 6 and 8, the
 * on-screen arrow flags and any running game view, since all are static. The skier's state rises:
 * 1 waiting, 2 counting down, then 3 and 4 running, 6 happy or 7 sad, and 8 on the summary.
 */
package dormerix.skiing;

import static dormerix.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import dormerix.Play;
import dormerix.canvas.GameCanvas;
import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.data.Progress;
import dormerix.game.GameTables;
import dormerix.input.Input;
import dormerix.screen.DisciplineScreen;
import dormerix.screen.ExitScreen;
import dormerix.screen.GameFlags;
import dormerix.screen.StartScreen;
import dormerix.screen.SummaryScreen;
import dormerix.screen.TrackScreen;
import dormerix.system.Application;
import dormerix.ui.Scene;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The slalom as a player runs it, and the rules it rests on. */
public class SkiingTest {
	static Skier skier;

	@BeforeEach
	void boot() throws Exception {
		Play.boot();
	}

	@AfterEach
	void releaseInput() {
		for (int code : new int[] { 2, 5, 6, 8 }) {
			Input.setKey(code, false);
		}
		GameCanvas.leftPressed = false;
		GameCanvas.rightPressed = false;
		if (GameConfig.gameView != null) {
			GameConfig.gameView.stop();
			GameConfig.gameView = null;
		}
	}

	static void stepUntilState(int state) {
		// Steps 33 ms frames until the state reaches at least the given one and fails after 2000
		// frames, which holds only because the state number rises.
		for (int i = 0; skier.getState() < state; i++) {
			assertTrue(i < 2000, "state " + state + " is reached");
			Application.step(33);
		}
	}

	/** Skiing, the first track, OK, and the fire key starts the countdown. */
	static void startRun() {
		DisciplineScreen.selectedDiscipline = 1;
		TrackScreen.selectedLevel = 0;
		Scene.show(new TrackScreen(1));
		press(8);
		press(8);
		skier = Game.instance.getSkier();
		// The fire key is held for one frame, so the waiting skier sees it and starts the
		// countdown.
		key(8, true);
		Application.step(33);
		key(8, false);
	}

	@Test
	void slalomPlaysFromTheTrackPickerToTheSummary() {
		DisciplineScreen.selectedDiscipline = 1;
		TrackScreen.selectedLevel = 0;
		Scene.show(new TrackScreen(1));
		press(8);
		assertTrue(Scene.getCurrent() instanceof StartScreen);
		press(8);
		assertTrue(GameConfig.gameView instanceof SkiingCanvas);
		skier = Game.instance.getSkier();
		assertEquals(1, skier.getState(), "the skier waits for a touch or the fire key");
		// A tap at 240, 120 does what the fire key does.
		tap(240, 120);
		assertEquals(2, skier.getState(), "the countdown runs");
		int countdownStart = skier.getStateTime();
		stepUntilState(3);
		// The countdown must last 3000 ms, to within one 33 ms frame.
		int countdown = Game.instance.currentTime - countdownStart;
		assertTrue(countdown >= 3000 && countdown < 3033, "the skier starts at 3 s, not " + countdown);
		stepUntilState(4);

		float x = skier.getPosX();
		// The on-screen right arrow is touched 10 px from the right edge at 19/28 of the height
		// and held for 20 frames; the skier must move more than 10 units right.
		Application.pointerEvent(new PointerEvent(1, GameConfig.screenWidth - 10, 19 * GameConfig.screenHeight / 28));
		steps(20);
		Application.pointerEvent(new PointerEvent(0, GameConfig.screenWidth - 10, 19 * GameConfig.screenHeight / 28));
		assertTrue(skier.getPosX() > x + 10, "the on-screen right arrow steers right");
		key(2, true);
		// 30 frames let the turn settle before the 10-frame measurement.
		steps(30);
		x = skier.getPosX();
		steps(10);
		key(2, false);
		assertTrue(skier.getPosX() < x - 10, "the left key steers left");

		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof ExitScreen);
		// currentTime must stay still through 10 paused frames and move within one frame after
		// back.
		int time = Game.instance.currentTime;
		steps(10);
		assertEquals(time, Game.instance.currentTime, "the pause menu stops the run");
		press(GameConfig.backKey);
		assertNull(Scene.getCurrent(), "back continues the run");
		steps(1);
		assertTrue(Game.instance.currentTime > time);

		quitAndStartAgain();
		skier = Game.instance.getSkier();
		tap(240, 120);
		stepUntilState(4);

		// The boost must charge to 100 within 500 frames, then a tap at the centre of the Hud
		// button's rectangle starts it.
		for (int i = 0; skier.getBoostPercent() < 100; i++) {
			assertTrue(i < 500);
			Application.step(33);
		}
		tap((Hud.buttonLeft + Hud.buttonRight) / 2, (Hud.buttonTop + Hud.buttonBottom) / 2);
		assertEquals(1, skier.getPhase(), "the charged boost button starts the boost");

		for (int i = 0; !(Scene.getCurrent() instanceof SummaryScreen); i++) {
			assertTrue(i < 2000, "the run ends on the summary");
			Application.step(33);
		}
		assertEquals(8, skier.getState());
		// On the summary, menuKey confirms and returns to the disciplines.
		press(GameConfig.menuKey);
		assertTrue(Scene.getCurrent() instanceof DisciplineScreen);
		assertNull(GameConfig.gameView, "OK ends the run");
	}

	/**
	 * The first track's flags lie at chosen distances from the straight line: 25, 60 and 100 units
	 * on the side they are passed on, then 5 units, then on the wrong side.
	 */
	@Test
	void flagsScoreBySideAndDistance() {
		startRun();
		stepUntilState(4);
		// An entry is added on each frame that changes the recorded score or adds more than 1000
		// ms to the total time: the score change, marked miss when the time jumped.
		ArrayList<String> results = new ArrayList<>();
		int score = skier.getRecordedScore();
		int total = skier.getTotalTime();
		while (skier.getState() == 4) {
			Application.step(33);
			boolean missed = skier.getTotalTime() - total > 1000;
			if (skier.getRecordedScore() != score || missed) {
				results.add((skier.getRecordedScore() - score) + (missed ? " miss" : ""));
			}
			score = skier.getRecordedScore();
			total = skier.getTotalTime();
		}
		// The last miss takes only 30 because the score stops at 0: the six gains make 180, and
		// three misses of 50 leave 30.
		assertEquals(Arrays.asList("50", "50", "30", "30", "10", "10", "-50 miss", "-50 miss", "-50 miss", "-30 miss"), results,
				"a miss takes 50 points, never below 0, and adds LeftTimeForBadStick");
		assertEquals(2, skier.getBestStreak());
	}

	@Test
	void borderTurnsTheSkierBack() {
		startRun();
		stepUntilState(4);
		// skierHit is cleared first, so the assert shows a hit during this test's 100 frames.
		GameFlags.skierHit = false;
		key(2, true);
		float leftmost = skier.getPosX();
		for (int i = 0; i < 100; i++) {
			Application.step(33);
			leftmost = Math.min(leftmost, skier.getPosX());
		}
		key(2, false);
		assertTrue(GameFlags.skierHit);
		// the left border runs at x 404 here, and the skier's foot is 44 units right of its x
		assertTrue(leftmost + 44 >= 404, "the foot stays inside the border: " + (leftmost + 44));
		float x = skier.getPosX();
		steps(30);
		assertTrue(skier.getPosX() > x, "the skier is turned off the border");
	}

	@Test
	void gatesAreCountedAndTheLastEndsTheRun() {
		startRun();
		stepUntilState(5);
		ResultTable results = Game.instance.getResults();
		int gates = Game.instance.getWorld().getGateCount();
		// With three gates, times 0 to 2 are set and times[3] stays 0.
		assertEquals(3, gates);
		for (int i = 1; i < gates; i++) {
			assertTrue(results.times[i] > results.times[i - 1] && results.times[i - 1] > 0, "one time per gate");
		}
		assertEquals(0, results.times[gates]);
		int total = skier.getTotalTime();
		assertEquals(total, results.times[gates - 1], "the last gate stops the time");
		// On a new save, a first run's times are also the best times.
		assertArrayEquals(results.times, results.bestTimes, "a first run's times are the best");
		stepUntilState(7);
		assertEquals(7, skier.getState(), "over the high target the skier is sad");
		assertEquals(total, skier.getTotalTime());
	}

	@Test
	void targetsJudgeTheRunAndGiveTheStars() {
		startRun();
		TrackEntry entry = Game.instance.getCurrentEntry();
		// Targets of 900000 and 1000000 ms put any real run under both, so the skier is happy and
		// earns three stars, 450.
		entry.lowTarget = 900000;
		entry.highTarget = 1000000;
		int money = Progress.money;
		stepUntilState(6);
		assertEquals(6, skier.getState(), "under the high target the skier is happy");
		stepUntilState(8);
		assertTrue(Scene.getCurrent() instanceof SummaryScreen);
		assertEquals(money + 450, Progress.money, "under the low target: three stars");

		int total = skier.getTotalTime();
		// Each row is a low target, a high target and the money. Below the midpoint earns 300:
		// with low total - 1000 and high total + 4000, the midpoint is total + 1500. A total
		// exactly at the midpoint earns 100, and one over the high target earns nothing.
		int[][] targets = { { total - 1000, total + 4000, 300 }, { total - 1000, total + 1000, 100 }, { total - 2000, total - 1, 0 } };
		for (int[] t : targets) {
			entry.lowTarget = t[0];
			entry.highTarget = t[1];
			money = Progress.money;
			// showRunSummary pays again for each pair of targets, with the same total time.
			Game.instance.showRunSummary();
			assertEquals(money + t[2], Progress.money, "lower half: two stars, upper half: one, over: none");
		}
	}

	@Test
	void boostChargesThenRunsForItsTime() {
		startRun();
		stepUntilState(3);
		int runStart = Game.instance.currentTime;
		while (skier.getBoostPercent() < 50) {
			Application.step(33);
		}
		// Half a charge must come within 2500 ms plus one frame of the run's start, matching 5000
		// ms for a full charge.
		assertTrue(Game.instance.currentTime - runStart < 2500 + 33, "TimeInMsNitroLoading 5000 ms charges it");
		skier.activateBoost();
		assertEquals(0, skier.getPhase(), "half charged is not enough");
		while (skier.getBoostPercent() < 100) {
			Application.step(33);
		}
		float y = skier.getPosY();
		Application.step(33);
		// before is the distance covered down the slope in one unboosted frame. After 30 boosted
		// frames, one frame must cover more than 1.2 times that.
		float before = skier.getPosY() - y;
		skier.activateBoost();
		int boostStart = Game.instance.currentTime;
		assertEquals(1, skier.getPhase());
		steps(30);
		y = skier.getPosY();
		Application.step(33);
		assertTrue(skier.getPosY() - y > before * 1.2F, "the boost is faster");
		assertTrue(skier.getBoostLeftPercent() < 60, "what is left runs down");
		while (skier.getPhase() == 1) {
			Application.step(33);
		}
		int length = Game.instance.currentTime - boostStart;
		// The boost must last 2000 ms, to within one frame, before the phase leaves 1.
		assertTrue(length > 2000 && length <= 2033, "TimeInMsNitro 2000 ms of boost, not " + length);
		assertEquals(0, skier.getBoostPercent(), "then it charges again");
	}

	@Test
	void paramsFilesSetTheirKeys() {
		// Each key is first set to -1, so the asserts show that loadAssets read it from the files.
		GameTables.startPoints = -1;
		GameTables.trophyPoints[2] = -1;
		GameTables.pointsForPosition[19] = -1;
		GameTables.minimumPositionToContinue[2] = -1;
		Skier.leftTimeForBadStick = -1;
		Skier.pointsForResult = -1;
		new Game().loadAssets();
		assertEquals(0, GameTables.startPoints);
		assertEquals(400, GameTables.trophyPoints[2]);
		assertEquals(0, GameTables.pointsForPosition[19]);
		assertEquals(3, GameTables.minimumPositionToContinue[2]);
		assertEquals(2000, Skier.leftTimeForBadStick, "every line's key is read whole");
		assertEquals(1.5F, Skier.pointsForResult);
	}
}
