/*
 * Sets up and drives one skiing run. startGame loads every texture pack and data file once;
 * startRun picks a mission, loads its map and resets the Camera that holds the rider's position
 * and time; render then draws each frame around that position. At the end, saveResults records
 * times into Stats, and drawResultScreen adds the penalty, picks a medal and shows a
 * SummaryScreen. Every method that uses a subsystem needs startGame to have run first, because the
 * subsystem fields start out null.
 */
package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.TexturePackLoader;
import dormerix.ui.Scene;
import dormerix.screen.SummaryScreen;

final public class GameController {
	public static int rowsBelow = 3;
	public static int pixelScale = 2;

	public float elapsedSeconds = 0; // update time in seconds

	public int elapsedMillis;
	public int totalMillis;

	private boolean running = false;

	private WorldMap renderer;
	private SkierTuning skierParams;
	private Camera skierLogic;
	private Hud hud;
	private Stats stats = null;
	private Tracks tracks = null;
	private Missions missions = null;

	public Tracks getTracks() {
		return tracks;
	}
	
	public Track getCurrentTrack() {
		return tracks.getTrack(trackIndex, missionIndex);
	}

	private int trackIndex = 0;
	private int missionIndex = 0;

	/**
	 * Set by each constructor, so it refers to the most recently created controller.
	 */
	public static GameController instance = null;

	public GameController() {
		instance = this;
	}

	public final void startGame() {
		running = true;

		pixelScale = 2;
		rowsBelow = 1;
		// rowsBelow grows with screen height in steps of 64 px when pixelScale is 2; for a 320 px tall
		// screen, 1 + 320 / 64 = 6.
		rowsBelow += GameConfig.screenHeight / (128 / pixelScale);

		final TexturePackLoader packLoader = new TexturePackLoader();
		// Packs are loaded at pixelScale, and the static scale is put back to 1 afterwards. Each
		// load is followed by finish before the next load starts.
		TexturePackLoader.scale = pixelScale;
		packLoader.load("/snb/start_pack.txt", "/snb/start_pack.png");
		packLoader.finish();
		packLoader.load("/snb/slalom_pack.txt", "/snb/slalom_pack.png");
		packLoader.finish();
		packLoader.load("/snb/break_pack.txt", "/snb/break_pack.png");
		packLoader.finish();
		packLoader.load("/snb/happy_pack.txt", "/snb/happy_pack.png");
		packLoader.finish();
		packLoader.load("/snb/sad_pack.txt", "/snb/sad_pack.png");
		packLoader.finish();
		packLoader.load("/snb/speeding_pack.txt", "/snb/speeding_pack.png");
		packLoader.finish();
		packLoader.load("/snb/balans_pack.txt", "/snb/balans_pack.png");
		packLoader.finish();
		packLoader.load("/snb/fall_pack.txt", "/snb/fall_pack.png");
		packLoader.finish();
		packLoader.load("/snb/jump_pack.txt", "/snb/jump_pack.png");
		packLoader.finish();
		packLoader.load("/snb/ski_snow_pack.txt", "/snb/ski_snow_pack.png");
		packLoader.finish();
		packLoader.load("/snb/snow_dust_pack.txt", "/snb/snow_dust_pack.png");
		packLoader.finish();
		for (int envIdx = 0; envIdx < 10; ++envIdx) {
			packLoader.load("/snb/environment" + envIdx + "_pack.txt",
					"/snb/environment" + envIdx + "_pack.png");
			packLoader.finish();
		}
		TexturePackLoader.scale = 1;

		stats = new Stats();
		stats.init(1);

		renderer = new WorldMap();
		hud = new Hud();
		hud.init();
		skierLogic = new Camera();

		skierLogic.start();
		skierLogic.reset();

		ParamsLoader.loadParams("/snb/game_params.txt");

		skierParams = new SkierTuning();
		skierParams.loadConfig("/snb/skier_params.txt");

		tracks = new Tracks();
		tracks.load("/snb/tracks_db.txt");
		missions = new Missions();
		missions.load("/snb/missions_db.txt");

		elapsedMillis = 0;
		totalMillis = 0;
	}

	public final void startRun(int selectedPlayer, int selectedMission) {
		// The track row is always 0; only the mission varies. Both indices are stored so that
		// getCurrentTrack and saveResults use this same track later.
		final Track track = tracks.getTrack(0, selectedMission);
		trackIndex = 0;
		missionIndex = selectedMission;

		renderer.clear();

		renderer.load(track.mapId);

		skierLogic.setParams(skierParams.getParams(0));
		skierLogic.reset();

		elapsedMillis = 0;
		totalMillis = 0;
	}

	public final Camera getSkierLogic() {
		return skierLogic;
	}

	public final WorldMap getRenderer() {
		return renderer;
	}

	public final Stats getStats() {
		return stats;
	}

	public final void render() {
		if (!running) {
			return;
		}

		Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		// Adds the last frame's elapsed value each frame, so totalMillis is a running sum of frame
		// times.
		totalMillis += elapsedMillis;

		// The position is read before advance, so every part of a frame is drawn at the same
		// position and the move shows on the next frame.
		final float cameraX = skierLogic.getX();
		final float cameraY = skierLogic.getY();

		renderer.drawBackground(cameraX, cameraY);

		// Layers 0 to 1 are drawn under the rider and foreground, layers 3 to 8 over them, and the
		// HUD last on top.
		renderer.drawLayers(cameraX, cameraY, 0, 1);

		skierLogic.advance();
		Camera.tick();

		renderer.drawForeground(cameraX, cameraY, skierLogic);

		renderer.drawLayers(cameraX, cameraY, 3, 8);

		hud.draw();
	}
	
	public final void resetRun() {
		hud.clear();
		hud.reset();
		
		final Stats stats = this.stats;
		// Zeroing all ten times lets the next saveResults find slot 0 free.
		for (int index=0; index<10; ++index) {
			stats.times[index] = 0;
		}
		
		GameConfig.state = 4;
	}
	
	public final void onPause() {
		hud.setVisible(true);
	}

	public static final void onResume() {
	}

	public static final void onStop() {
	}

	public static final void onDestroy() {
	}

	public final void onTrackFinished() {
		final Stats stats = GameController.instance.stats;
		stats.add(skierLogic.getTime());
	}

	public final void saveResults() {
		final Stats stats = GameController.instance.stats;
		stats.add(skierLogic.getTime());

		GameConfig.audio.play(7);
		
		final int[] splits = instance.stats.splits;
		splits[0] = skierLogic.getTime();
		int place = 9;
		
		// place is the index of the last recorded time: the slot before the first free one, or
		// the last slot when all ten are filled
		for( int i = 0; i < 10; i++  ) {
			if( stats.times[ i ] == 0 ) {
				place = i;
				place--;
				break;
			}
		}
		
		// place is -1 when slot 0 is empty, and then bestTimes is left unchanged. Example: times
		// 5000, 4800, then zeros gives place 1. If bestTimes[1] is 0 or above 4800, all ten times
		// are copied into bestTimes at once.
		if ( place >= 0 ) {
			if( stats.bestTimes[place] == 0 || stats.times[place] < stats.bestTimes[place] ) {
				for( int i = 0; i < 10; i++  ) {
					stats.bestTimes[ i ] = stats.times[ i ];
				}
			}
		}
		
		GameController.instance.missions.saveResult(trackIndex, missionIndex);
	}

	public final void drawResultScreen() {
		final Track track = getCurrentTrack();

		final int maxTime = track.maxTime;

		System.out.println("CurTime=" + skierLogic.getTime() + "   MaxTime=" + maxTime);

		// The penalty is added only while the time is at or under maxTime. Example: maxTime 60000,
		// time 58000 and penalty 3000 give 61000, which is over maxTime and gets medal 0. A time
		// of 50000 becomes 53000 and gets medal 3.
		if (skierLogic.getTime() <= maxTime) {
			final int penaltyTime = track.penaltyTime;

			skierLogic.addTime(penaltyTime);
		}

		int medal;
		if (skierLogic.getTime() < track.maxTime) {
			medal = 3;
		} else if (skierLogic.getTime() > track.maxTime) {
			medal = 0;
		} else if (skierLogic.getTime() < track.maxTime / 2) {
			medal = 2;
		} else {
			medal = 1;
		}

		// The result shown is taken after the penalty and before stop is called.
		final int time = skierLogic.getTime();
		skierLogic.stop();

		// The panel is 200/240 of the screen width, for example 200 px on a 240 px screen or 400
		// px on 480. It is ten font lines tall and centred.
		final int width = 200 * GameConfig.screenWidth / 240;
		final int height = GameConfig.getFont(0).getHeight() * 10;

		final SummaryScreen screen = new SummaryScreen(GameConfig.screenWidth / 2 - width / 2,
				GameConfig.screenHeight / 2 - height / 2, width, height);
		
		screen.setResult(time, 0, 0, medal);

		Scene.show(screen);
	}
}
