/*
 * Tests the snowboard run's rules on GameController and its rider directly, not through input.
 * Each test starts track 1 on a new save. place puts the rider at a point, and ride plays one
 * frame of a chosen length. Drawing a single map object makes it react to the rider. Objects are
 * built by layer, which writes the byte layout a level map uses and reads it back through
 * ObjectTable and Layer, so each case can hold one object at a known spot.
 */
package dormerix.game;

import static dormerix.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import dormerix.core.GameConfig;
import dormerix.data.Progress;
import dormerix.data.Records;
import dormerix.screen.SummaryScreen;
import dormerix.system.ResourceLoader;
import dormerix.ui.Scene;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the snowboard run rests on: the map, its objects, checkpoints, the result and the data files. */
public class SnowboardRulesTest {
	Camera rider;

	@BeforeEach
	void startTrackOne() throws Exception {
		// Every test boots on a new save, starts track 1 and rides one 3000 ms frame before its
		// own steps.
		boot();
		new GameController().startGame();
		GameController.instance.startRun(0, 0);
		rider = GameController.instance.getSkierLogic();
		ride(3000);
	}

	/**
	 * Sets the frame's elapsed time in both ms and seconds, then advances the rider and the camera
	 * once, so each call is one frame of length ms.
	 */
	static void ride(int ms) {
		GameController.instance.elapsedMillis = ms;
		GameController.instance.elapsedSeconds = ms / 1000.0f;
		GameController.instance.getSkierLogic().advance();
		Camera.tick();
	}

	/** Puts the riding board's contact point at x, y, going straight down at the push-off speed. */
	void place(int x, int y) {
		rider.land();
		rider.jumpFromRamp(x, y);
		rider.land();
		rider.stop();
		rider.pushOff();
	}

	static GameObject object(String name, int width, int height, int x, int y) throws Exception {
		return layer(name, width, height, x, y).getObject(0);
	}

	/** A layer of one map object, read as a level map holds it. */
	static Layer layer(String name, int width, int height, int x, int y) throws Exception {
		// The layout is an object table of one entry: its count, the name's length and bytes,
		// width, height and a zero byte. A layer of one object follows: its count, a zero byte and
		// the position packed as x in the high 16 bits and y in the low, so y must stay below
		// 65536.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		out.writeInt(name.length());
		out.writeBytes(name);
		out.writeInt(width);
		out.writeInt(height);
		out.writeByte(0);
		out.writeInt(1);
		out.writeByte(0);
		out.writeInt(x << 16 | y);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// ObjectTable is static, so it is cleared before each read.
		ObjectTable.clear();
		ObjectTable.readObjects(in);
		Layer layer = new Layer();
		layer.read(in);
		return layer;
	}

	void draw(GameObject object) {
		// The tests rely on draw, given the rider's position, to run the object's reaction to the
		// rider.
		object.draw(rider.getX(), rider.getY());
	}

	@Test
	void theMapHoldsEveryKindOrderedCheckpointsMarkersAndEdges() throws Exception {
		DataInputStream in = new DataInputStream(ResourceLoader.open("/snb/level1.map"));
		ObjectTable.clear();
		ObjectTable.readObjects(in);
		HashSet<Class<?>> kinds = new HashSet<>();
		// After its object table, level1.map holds 10 layer sets, and every object in every layer
		// is gathered by its class.
		for (int set = 0; set < 10; set++) {
			LayerSet layers = new LayerSet();
			layers.read(in);
			for (int i = 0; i < layers.getLayerCount(); i++) {
				for (int j = 0; j < layers.getLayer(i).getObjectCount(); j++) {
					kinds.add(layers.getLayer(i).getObject(j).getClass());
				}
			}
		}
		assertTrue(kinds.containsAll(List.of(Obstacle.class, RampObject.class, IceBlock.class, CaveSection.class, PowerUp.class, Collectible.class, Cloud.class)), kinds.toString());

		WorldMap map = GameController.instance.getRenderer();
		assertEquals(4, map.getCheckPointCount());
		for (int i = 0; i < 4; i++) {
			// Checkpoints lie every 1600 units: 1600, 3200, 4800 and 6400.
			assertEquals(1600 * (i + 1), map.getCheckPoint(i));
		}
		assertEquals(1000000, map.getCheckPoint(4), "none past the last");
		// From 600, 1350 the nearest marker at or above is at x 580, y 1200; the ramp crash below
		// expects the rider to be put back there.
		assertEquals(1200, map.nearestMarkerY(600, 1350), "the nearest marker at or above");
		assertEquals(580, map.nearestMarkerX(600, 1350));
		assertEquals(230, map.getLeftEdges().getX(1000));
		assertEquals(910, map.getRightEdges().getX(3000));
	}

	@Test
	void rampLaunchesOrCrashesAndObstaclesCrash() throws Exception {
		// The log's top left is at 548, 1300 and it is 64 square. The rider at 570, 1280 is
		// launched from its surface, and at 570, 1330 it crashes in the band below.
		GameObject ramp = object("log.png", 64, 64, 548, 1300);
		place(570, 1280);
		ride(50);
		draw(ramp);
		assertTrue(rider.isJumping(), "the ramp's surface launches");
		// 1364 is the log's top 1300 plus its height 64.
		assertEquals(1364, (int) rider.getY(), "from the lip");
		ride(50);
		draw(ramp);
		assertFalse(rider.isCrashed(), "a jump passes over the log");

		place(570, 1330);
		int time = rider.getTime();
		ride(50);
		draw(ramp);
		assertTrue(rider.isCrashed(), "the band below the surface crashes");
		// A crash adds leftTimeForBadStick to the run time on top of the 50 ms frame.
		assertEquals(time + 50 + Camera.leftTimeForBadStick, rider.getTime());
		ride(1000);
		assertTrue(rider.isOnGround(), "back on the track after the fall");
		assertEquals(580, (int) rider.getX());
		assertEquals(1200, (int) rider.getY(), "at the nearest track marker behind");

		GameObject cave = object("cave_middle_snow.png", 64, 96, 700, 2000);
		place(760, 2000);
		ride(100);
		draw(cave);
		assertFalse(rider.isCrashed());
		// The cave image spans x 700 to 764, yet 760 passes and 719 crashes, so its crash box is
		// narrower than the image.
		place(719, 2000);
		ride(100);
		draw(cave);
		assertTrue(rider.isCrashed(), "inside the cave's box");

		ride(1000);
		GameObject tree = object("tree1.png", 64, 64, 560, 2600);
		place(590, 2620);
		ride(100);
		draw(tree);
		assertTrue(rider.isCrashed(), "a tree's trunk");
	}

	@Test
	void iceBounceAndPickupsTakenOnceUntilActivated() throws Exception {
		GameController.instance.totalMillis = 0;
		GameObject ice = object("ice_block.png", 64, 64, 560, 2800);
		place(590, 2820);
		ride(30);
		draw(ice);
		assertEquals(2823, (int) rider.getY(), "knocked back above the block");
		assertTrue(rider.canPushOff(), "stopped");

		Layer boostLayer = layer("boost.png", 64, 64, 548, 2200);
		GameObject boost = boostLayer.getObject(0);
		assertTrue(boost instanceof PowerUp);
		place(580, 2180);
		ride(100);
		draw(boost);
		// A taken pickup has active set to 0, and boost.png also turns GameConfig's boost on; the
		// crystal is taken the same way.
		assertEquals(0, boost.active);
		assertTrue(GameConfig.isBoosted());
		GameObject crystal = object("w1t1crystal.png", 64, 64, 560, 3400);
		place(590, 3380);
		ride(100);
		draw(crystal);
		assertEquals(0, crystal.active);
		GameConfig.boosted = false;
		place(580, 2180);
		ride(100);
		draw(boost);
		// With active at 0 the same boost gives nothing a second time. activateAll on its layer
		// makes it active again, so the next draw takes it.
		assertFalse(GameConfig.isBoosted(), "taken only once");
		boostLayer.activateAll();
		draw(boost);
		assertTrue(GameConfig.isBoosted(), "back after activateAll");
	}

	@Test
	void checkpointsAddSplitsInOrderAndTheLastEndsTheRun() {
		Stats stats = GameController.instance.getStats();
		for (int i = 0; i < 4; i++) {
			place(580, 1600 * (i + 1) - 10);
			ride(100);
			assertEquals(rider.getTime(), stats.times[i]);
		}
		// After the fourth checkpoint the rider is in state 5. The fourth time is also the first
		// split and the track1 record.
		assertEquals(5, rider.getState(), "braking after the last checkpoint");
		assertEquals(stats.times[3], stats.splits[0]);
		assertEquals(stats.times[3], Records.get("snb.track1"));
		// Up to three one-second frames wait for state 8, by which point the summary shows.
		for (int i = 0; i < 3 && rider.getState() != 8; i++) {
			ride(1000);
		}
		assertTrue(Scene.getCurrent() instanceof SummaryScreen);
	}

	@Test
	void penaltyWithinMaxTimeAndTheMedal() throws Exception {
		// run time, expected time after the penalty, money of the medal
		int[][] cases = { { 8000, 8500, 450 }, { 9500, 10000, 100 }, { 12000, 12000, 0 } };
		for (int[] c : cases) {
			// Each case starts over from a new save, so the money change is measured from a known
			// start.
			startTrackOne();
			Track track = GameController.instance.getCurrentTrack();
			// With maxTime 10000 and penalty 500: 8000 becomes 8500 and earns 450, 9500 becomes
			// 10000 and earns 100, and 12000, over maxTime, gets no penalty and no money.
			track.maxTime = 10000;
			track.penaltyTime = 500;
			// Adding the difference sets the run time to exactly the case's value.
			rider.addTime(c[0] - rider.getTime());
			int money = Progress.money;
			GameController.instance.drawResultScreen();
			assertEquals(c[1], rider.getTime());
			assertEquals(c[2], Progress.money - money);
		}
	}

	@Test
	void paramsAndTuningKeysOfThePlainLineFeedFiles() {
		// Each key is first set to -1, so the asserts show the file set it and not a value left
		// from before.
		GameTables.startPoints = -1;
		GameTables.trophyPoints[0] = -1;
		GameTables.pointsForPosition[0] = -1;
		GameTables.minimumPositionToContinue[2] = -1;
		Camera.leftTimeForBadStick = -1;
		ParamsLoader.loadParams("/snb/game_params.txt");
		assertEquals(0, GameTables.startPoints);
		assertEquals(200, GameTables.trophyPoints[0]);
		assertEquals(100, GameTables.pointsForPosition[0]);
		assertEquals(3, GameTables.minimumPositionToContinue[2]);
		assertEquals(1000, Camera.leftTimeForBadStick);

		SkierTuning tuning = new SkierTuning();
		tuning.loadConfig("/snb/skier_params.txt");
		SkierParams params = tuning.getParams(0);
		assertEquals(160, params.targetAnglePerSec);
		assertEquals(250, params.timeInMsToNormalSteering);
		assertEquals(0.5f, params.minVelocityFactor);
		assertEquals(3000, params.timeInMsNitro);
		assertEquals(10000, params.timeInMsNitroLoading);
		tuning.loadConfig("/snb/heading_params.txt");
		assertEquals(160, tuning.getParams(0).targetAnglePerSec, "a line with no '=' does not prefix the next key");

		for (int mission = 0; mission < 4; mission++) {
			assertEquals("/snb/level1.map", GameController.instance.getTracks().getTrack(0, mission).mapId);
		}
	}
}
