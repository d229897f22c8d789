package dormerix.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ObjectTable
{
    // Objects
    private static Vector objects = new Vector();

    static void clear()
    {
        objects.removeAllElements();
    }
    
    /**
     * An out-of-range ID gives null instead of throwing, so callers must check for null.
     */
    static ObjectEntry get(int nID)
    {
        if ((nID < 0) || (nID >= objects.size()))
        {
            return null;
        }
        else
        {
            return (ObjectEntry)objects.elementAt(nID);
        }
    }

    /**
     * IDs are the insertion order. Entries are appended and never replaced, so reading twice
     * without clear() shifts every ID.
     */
    public static int readObjects(DataInputStream dis) throws IOException
    {
        int objectN = dis.readInt();

        System.out.println("TmpObjects = " + objectN);
        
        for (int i = 0; i < objectN; i++)
        {
        
            int lenn = dis.readInt();

            char[] bt = new char[lenn];
            for (int j = 0; j < lenn; j++)
            {
                // The name is stored as a length-prefixed byte string, with one char per byte.
                bt[j] = (char) dis.readByte();
            }

            String tempString = new String(bt);

            int width = dis.readInt();
            int height = dis.readInt();
            boolean additive = ((dis.readByte() != 0) ? (true) : (false));
            
            ObjectEntry temp = new ObjectEntry();
            
            // Store entry
            temp.name = new String(tempString);
            temp.width = width;
            temp.height = height;
            temp.additive = additive;
            
            // Add
            objects.addElement(temp);
        
        }

        return 1;

    }
    

    
}
