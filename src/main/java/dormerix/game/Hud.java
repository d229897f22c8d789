package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;

/**
 * The run's overlay: the countdown, the run time, and for two seconds after each checkpoint the
 * difference between its time and the split it is compared with.
 */
public final class Hud {
	private boolean visible = true;
	private int splitCount = 0;
	private int splitShownAt = 0;

	public void init() {
		clear();
		reset();
	}

	/** Forgets the split on show. */
	public void clear() {
		splitCount = 0;
	}

	public void reset() {
		visible = true;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void draw() {
		if (!visible) {
			return;
		}
		Camera rider = GameController.instance.getSkierLogic();
		int time = rider.getTime();
		if (rider.getState() == 0) {
			// The countdown runs from -3000 ms, shown as 3, 2, 1.
			TextRenderer.drawString(String.valueOf((999 - time) / 1000), GameConfig.screenWidth / 2, 2 * GameConfig.screenHeight / 3, 3, 2);
			return;
		}
		// Nothing shows while the clock is still negative outside the countdown, as when waiting
		// at the gate.
		if (time < 0) {
			return;
		}
		TextRenderer.drawTime(time, 4, 4, 20, 1);
		Stats stats = GameController.instance.getStats();
		int count = 0;
		// Checkpoint times fill stats.times from the start; the first 0 ends the count.
		while (count < stats.times.length && stats.times[count] != 0) {
			count++;
		}
		// A new checkpoint restarts the two-second display, measured on the run clock.
		if (count != splitCount) {
			splitCount = count;
			splitShownAt = time;
		}
		// Checkpoint n (from 1) is compared with splits[n].
		if (count > 0 && count < stats.splits.length && time - splitShownAt < 2000) {
			// Negative means ahead: 41200 against a split of 42000 shows "-" and 0:00.80.
			int difference = stats.times[count - 1] - stats.splits[count];
			// Anchor 24 is right plus top, so the sign ends 2 pixels left of centre; anchor 20
			// starts the time at centre.
			TextRenderer.drawString(difference < 0 ? "-" : "+", GameConfig.screenWidth / 2 - 2, 4, 24, 1);
			TextRenderer.drawTime(Math.abs(difference), GameConfig.screenWidth / 2, 4, 20, 1);
		}
	}
}
