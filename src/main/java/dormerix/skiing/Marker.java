package dormerix.skiing;

import dormerix.level.SlopeObject;

/**
 * A point of the slope in world units: a border point, or a slalom flag at the foot of its pole.
 * A flag is passed with the skier on its left (smaller x), an end flag with the skier on its right.
 */
public final class Marker
{
    public int x;
    public int y;
    public boolean isEnd;
    /**
     * The drawn flag, which shows the side it was passed on; null for border points.
     */
    public SlopeObject drawnFlag;

    /**
     * drawnFlag stays null and isEnd stays false until the caller sets them.
     */
    public Marker(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
