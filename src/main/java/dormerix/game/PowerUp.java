package dormerix.game;

import dormerix.core.GameConfig;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A power-up, picked up like a collectible. The boost starts the rider's turbo (GameConfig.boosted).
 */
public final class PowerUp extends Collectible {
	private boolean boost;

	public int readObject(DataInputStream stream, int index) throws IOException {
		ObjectEntry entry = ObjectTable.get(index);
		// A missing table entry counts as no boost.
		boost = entry != null && entry.name.equals("boost.png");
		return super.readObject(stream, index);
	}

	/**
	 * A power-up that is not the boost does nothing when taken.
	 */
	void take() {
		if (boost) {
			// This only sets the flag, and GameFlags.reset clears it again.
			GameConfig.boosted = true;
		}
	}
}
