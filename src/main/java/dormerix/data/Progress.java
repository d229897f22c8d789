package dormerix.data;

/**
 * The player's money and unlocked tracks. The first track of each discipline is always open; each
 * further one costs 300 times its level.
 */
public final class Progress {
	public static int money = 0;
	/**
	 * 3 disciplines by 4 levels; level 0 is never read or saved, because it is always open.
	 */
	static boolean[][] unlocked = new boolean[3][4];

	public static void addMoney(int amount) {
		// Each change is written to the save file at once.
		money += amount;
		SaveFile.save();
	}

	public static int getTrackPrice(int discipline, int level) {
		// The discipline does not change the price: level 2 costs 600 in every discipline.
		return 300 * level;
	}

	public static boolean isTrackUnlocked(int discipline, int level) {
		return level == 0 || unlocked[discipline][level];
	}

	public static boolean canAffordTrack(int discipline, int level) {
		return money >= getTrackPrice(discipline, level);
	}

	/** Spends the price and unlocks the track; false, with nothing spent, when money is short. */
	public static boolean unlock(int discipline, int level) {
		if (!canAffordTrack(discipline, level)) {
			return false;
		}
		money -= getTrackPrice(discipline, level);
		unlocked[discipline][level] = true;
		SaveFile.save();
		return true;
	}

	static void clear() {
		// Nothing is saved here; Records.clear saves after calling this.
		money = 0;
		unlocked = new boolean[3][4];
	}
}
