package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.data.Stats;

/** Flags of the run that is on, and the end of a run. */
public final class GameFlags {
	/** Set when the skier hits a border. */
	public static boolean skierHit = false;

	/** Ends the run after its result: stops the view, clears the flags and counts the run. */
	public static void finishRun() {
		if (GameConfig.gameView != null) {
			GameConfig.gameView.stop();
			// The view is cleared, so a second call does not stop it again. The run is counted
			// either way.
			GameConfig.gameView = null;
		}
		reset();
		Stats.addRun();
	}

	public static void reset() {
		skierHit = false;
		GameConfig.boosted = false;
	}
}
