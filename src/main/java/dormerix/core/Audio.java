package dormerix.core;

/**
 * Stand-in for the sound device: this machine has none, so the game's sound calls are accepted
 * and nothing is played.
 */
public final class Audio {
	/**
	 * Sound ids are ignored; any value is accepted.
	 */
	public void play(int sound) {
	}

	public void pause() {
	}

	public void stopAll() {
	}
}
