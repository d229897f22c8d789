/*
 * Keeps one shared static table of object descriptions, and an entry's position in the table is
 * the object ID that level layers store. readObjects appends records, so clear should run before a
 * reload; otherwise the new IDs start after the old ones.
 */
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
    
    static ObjectEntry get(int nID)
    {
        // Negative or too-large IDs yield null rather than an exception.
        if ((nID < 0) || (nID >= objects.size()))
        {
            return null;
        }
        else
        {
            return (ObjectEntry)objects.elementAt(nID);
        }
    }

    public static int readObjects(DataInputStream dis) throws IOException
    {
        int objectCount = dis.readInt();

        System.out.println("TmpObjects = " + objectCount);
        
        for (int i = 0; i < objectCount; i++)
        {
        
            int nameLength = dis.readInt();

            char[] nameChars = new char[nameLength];
            for (int j = 0; j < nameLength; j++)
            {
                nameChars[j] = (char) dis.readByte();
            }

            String name = new String(nameChars);

            int width = dis.readInt();
            int height = dis.readInt();
            boolean flipped = ((dis.readByte() != 0) ? (true) : (false));
            
            ObjectEntry entry = new ObjectEntry();
            
            // Store entry
            entry.name = name;
            entry.width = width;
            entry.height = height;
            entry.flipped = flipped;
            
            // Add
            objects.addElement(entry);
        
        }

        return 1;

    }
    

    
}
