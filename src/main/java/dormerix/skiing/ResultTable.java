package dormerix.skiing;

/**
 * The results of the skiing runs. Times are run times in ms (penalties included), one slot per
 * gate; a 0 slot is unused.
 */
public final class ResultTable
{
    public int[] times = new int[10];
    public int[] bestTimes = new int[10];
    public int[][] totalTimes;
    public int[] recordedScores;
    private int lowTarget;
    private int highTarget;

    /**
     * Sets the number of players and gives each one empty result slots.
     */
    public final void setMode(int players)
    {
        // Replaces the arrays, so totals and scores from before are dropped.
        totalTimes = new int[players][10];
        recordedScores = new int[players];
    }

    public final void setTargets(int low, int high)
    {
        lowTarget = low;
        highTarget = high;
    }

    /**
     * The position a run time gives against the targets: 1 under the low target, 2 up to the high
     * target, 3 over it.
     */
    public final int getPosition(int time)
    {
        // Both targets count as position 2. With targets 60000 and 90000, 59999 gives 1, 60000 to
        // 90000 gives 2, and anything above gives 3.
        if (time < lowTarget)
        {
            return 1;
        }
        return time <= highTarget ? 2 : 3;
    }
}
