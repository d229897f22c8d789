package dormerix.game;

/**
 * The times of a run: the time at each passed checkpoint in order (0 marks a free slot), the best
 * of them kept by saveResults, and the splits to compare with, where slot 0 is the final time.
 */
public final class Stats {
	/**
	 * A stored time of 0 reads as a free slot.
	 */
	public int[] times = new int[10];
	public int[] bestTimes = new int[10];
	public int[] splits = new int[20];

	/**
	 * Clears the run's times and splits; one player is all the run has, so players is not read.
	 */
	public void init(int players) {
		// bestTimes is left as it is.
		for (int i = 0; i < times.length; i++) {
			times[i] = 0;
		}
		for (int i = 0; i < splits.length; i++) {
			splits[i] = 0;
		}
	}

	/**
	 * Records a time in the first free slot; with all ten slots taken it is dropped.
	 */
	public void add(int time) {
		for (int i = 0; i < times.length; i++) {
			// A time of 0 would look free, so the next add would overwrite it.
			if (times[i] == 0) {
				times[i] = time;
				return;
			}
		}
	}
}
