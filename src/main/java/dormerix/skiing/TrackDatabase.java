package dormerix.skiing;

import dormerix.data.Records;
import dormerix.system.ResourceLoader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The skiing tracks. Each line of the text file is "track entry length layout lowTarget
 * highTarget"; blank lines and lines starting with # are skipped.
 */
public final class TrackDatabase
{
    private Hashtable entries = new Hashtable();

    public final void load(String path)
    {
        entries.clear();
        Vector rows = ResourceLoader.readRows(path, 6);
        for (int i = 0; i < rows.size(); i++)
        {
            String[] f = (String[])rows.elementAt(i);
            TrackEntry entry = new TrackEntry();
            // A field that is not a number throws NumberFormatException and ends the load, keeping
            // only the entries read before it.
            entry.length = Integer.parseInt(f[2]);
            entry.layout = f[3];
            entry.lowTarget = Integer.parseInt(f[4]);
            entry.highTarget = Integer.parseInt(f[5]);
            // The key matches the one get builds, for example "3 2". A repeated pair keeps the
            // later line.
            entries.put(f[0] + " " + f[1], entry);
        }
    }

    /**
     * Null when the file has no such entry.
     */
    public final TrackEntry get(int track, int entry)
    {
        return (TrackEntry)entries.get(track + " " + entry);
    }

    /**
     * Counts one more finished run of the entry in the saved records.
     */
    public final void complete(int track, int entry)
    {
        // One counter per track and entry, for example skiing.3.2.
        String key = "skiing." + track + "." + entry;
        Records.put(key, Records.get(key) + 1);
    }
}
