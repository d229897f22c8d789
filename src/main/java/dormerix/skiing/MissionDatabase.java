package dormerix.skiing;

import dormerix.system.ResourceLoader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The skiing missions. Each line of the text file is "track mission name": the text id that names
 * the mission of that track entry.
 */
public final class MissionDatabase
{
    private Hashtable names = new Hashtable();

    public final void load(String path)
    {
        names.clear();
        Vector rows = ResourceLoader.readRows(path, 3);
        for (int i = 0; i < rows.size(); i++)
        {
            String[] f = (String[])rows.elementAt(i);
            // The key is track and mission joined by a space, for example "2 1". A repeated pair
            // keeps the later line's name.
            names.put(f[0] + " " + f[1], f[2]);
        }
    }
}
