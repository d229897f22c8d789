package dormerix.skiing;

import java.util.Vector;

/**
 * One edge of the slope: its points from top to bottom, joined by straight segments.
 */
public final class Border
{
    private Vector points = new Vector();

    public final void addPoint(int x, int y)
    {
        points.addElement(new Marker(x, y));
    }

    /**
     * Searching from point start on, the index of the first point below y, so that the segment
     * ending at it spans y. 0 means y is above the first point, -1 that it is below the last.
     */
    public final int findSegment(float y, int start)
    {
        // Starting at start lets a caller carry on from the last segment found instead of scanning
        // from the top again.
        for (int i = start; i < points.size(); i++)
        {
            // Strictly greater: a point exactly at y does not count as below it, so the search
            // moves on.
            if (getPoint(i).y > y)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null for an index outside the border.
     */
    public final Marker getPoint(int i)
    {
        if (i < 0 || i >= points.size())
        {
            return null;
        }
        return (Marker)points.elementAt(i);
    }

    public final int getPointCount()
    {
        return points.size();
    }
}
