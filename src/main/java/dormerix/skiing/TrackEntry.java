package dormerix.skiing;

/**
 * One entry of tracks_db.txt: the slope's length and level map, and the two run times in ms that
 * judge a run (under lowTarget is the best, over highTarget is too slow).
 */
public final class TrackEntry
{
    public int length;
    public String layout;
    /**
     * getPosition gives all three positions only when lowTarget is at most highTarget.
     */
    public int lowTarget;
    public int highTarget;
}
