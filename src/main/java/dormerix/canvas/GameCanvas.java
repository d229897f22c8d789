package dormerix.canvas;

import dormerix.core.PointerEvent;
import dormerix.core.SkierConfig;

/**
 * Base of the three run views. The loop ticks and paints the view while its run is on and it is
 * not paused; the hooks are overridden by each view.
 */
public class GameCanvas {
	/**
	 * Static, so all three views share them; GameConfig reads each direction flag together with
	 * the held input.
	 */
	public static boolean rightPressed = false;
	public static boolean leftPressed = false;
	public static boolean downPressed = false;
	public static boolean upPressed = false;
	public static boolean menuPressed = false;
	public static boolean startPressed = false;

	private boolean running = false;

	public int init() {
		return 1;
	}

	public int onLoad(String name) {
		return 1;
	}

	public int onUnload(String name) {
		return 1;
	}

	/** Starts the run; the views build their game first and then call this. */
	public int onEnter(String name) {
		// The base class only sets the flag; the loop reads it through isRunning().
		running = true;
		return 1;
	}

	public void onTick(long time) {
	}

	public void paint() {
	}

	public void onPointer(PointerEvent event) {
	}

	public void onKey(SkierConfig event) {
	}

	public boolean isPaused() {
		return false;
	}

	public void pause() {
	}

	public void resumeGame() {
	}

	public boolean isRunning() {
		return running;
	}

	/** Ends the run; the view is no longer ticked or painted. */
	public void stop() {
		// The flag is cleared before onUnload, so the view is already off the loop when its unload
		// hook runs.
		running = false;
		// The name is null here, so an overriding onUnload must accept a null name.
		onUnload(null);
	}
}
