/*
 * Builds one layer of level objects from a binary stream and draws them. read takes an int count,
 * then for each entry a byte ID that is looked up in ObjectTable, so that table must be loaded
 * first. The entry's image name picks the GameObject subclass, which then reads its own fields
 * from the same stream. The object is kept only when readObject returns more than 0. Kept objects
 * stay in read order, which is also the order in which update and updateCollide draw them.
 */
package dormerix.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Layer
{
    /**
     * Holds only GameObject instances, in the order they were read; getObject and the draw loops
     * cast elements back without checks.
     */
    private Vector objects = new Vector();

    public final int read(DataInputStream inputStream) throws IOException
    {
        ObjectEntry objectEntry;
        GameObject gameObject;
        String sName;
        byte objectID;

        // Reading replaces the layer's contents rather than appending, so a second read leaves
        // only the second stream's objects.
        objects.removeAllElements();

        int objectsCount = inputStream.readInt();

        int i = 0;

        while (i < objectsCount)
        {

                objectID = inputStream.readByte();

                objectEntry = ObjectTable.get(objectID);

                // An ID that is negative or at or beyond the table size comes back as null; the
                // entry is logged, nothing is stored, and it still counts toward objectsCount.
                if (objectEntry == null)
                {
                    System.out.println("ERROR: Bad object ID (" + objectID + ")");
                }
                else
                {
                        sName = objectEntry.name;

                        // intern() returns the canonical String instance and Java string literals
                        // are interned, so == works here as a content comparison; for example a
                        // table name "ice_block.png" yields an IceBlock.
                        if ((sName.intern() == "snow_block.png") || (sName.intern() == "ice_block.png"))
                        {
                                gameObject = new IceBlock();
                        }
                        else
                            if ((sName.intern() == "ice_hole_1.png") || (sName.intern() == "ice_hole_2.png") || (sName.intern() == "ice_rock_1.png") || (sName.intern() == "ice_rock_2.png") || (sName.intern() == "ice_rock_3.png") || (sName.intern() == "rock_1.png") || (sName.intern() == "rock_2.png") || (sName.intern() == "ad_baner.png") || (sName.intern() == "baltoro_baner_l.png") || (sName.intern() == "baltoro_baner_r.png") || (sName.intern() == "baltoro_baner_s.png") || (sName.intern() == "tree1.png") || (sName.intern() == "tree2.png") || (sName.intern() == "tree3.png") || (sName.intern() == "tree.png") || (sName.intern() == "ita_pizza.png") || (sName.intern() == "fence_1.png") || (sName.intern() == "fence_2.png") || (sName.intern() == "dog_usa.png") || (sName.intern() == "cave.png") || (sName.intern() == "snowman.png") || (sName.intern() == "bagiet_fr.png") || (sName.intern() == "wood_plank.png") || (sName.intern() == "orange_fence.png") || (sName.intern() == "wooden_log_1.png") || (sName.intern() == "szufla.png") || (sName.intern() == "campfire.png") || (sName.intern() == "wooden_fence.png"))
                        {
                                gameObject = new Obstacle();
                        }
                        else if (sName.intern() == "log.png")
                        {
                                gameObject = new RampObject();
                        }else if ((sName.intern() == "cave_middle_ice_age.png") || (sName.intern() == "cave_middle_snow.png") || (sName.intern() == "cave_middle_spring.png"))
                        {
                                gameObject = new CaveSection();
                        }
                        else
                            if ((sName.intern() == "shield.png") || (sName.intern() == "boost.png"))
                            {
                                gameObject = new PowerUp();
                            }
                            else if ((sName.intern() == "w1t1crystal.png") || (sName.intern() == "w1t2foot.png") || (sName.intern() == "w1t3gold.png") || (sName.intern() == "w1t4rabbit.png") || (sName.intern() == "w2flag.png") || (sName.intern() == "w3t1flower.png") || (sName.intern() == "w3t2diamond.png") || (sName.intern() == "w3t3ice.png") || (sName.intern() == "w3t4candle.png") || (sName.intern() == "w2cash.png") || (sName.intern() == "w2drink.png"))
                            {
                                gameObject = new Collectible();
                            }
                            else
                                if (sName.intern() == "ice_cloud.png")
                                {
                                    gameObject = new Cloud();
                                }
                                else
                                {
                                    // Names that match none of the lists fall back to a plain
                                    // GameObject.
                                    gameObject = new GameObject();
                                }

                        // A result of 0, which RampObject returns when its image fails to load,
                        // drops the object after its fields were read.
                        if (gameObject.readObject(inputStream, objectID) > 0)
                        {
                            objects.addElement(gameObject);
                        }
                }

                i++;
        }

        // Returns 1 even when entries were skipped.
        return 1;
    }

    public final int getObjectCount()
    {
        return objects.size();
    }

    public final GameObject getObject(int objectNumber)
    {
        return (GameObject)objects.elementAt(objectNumber);
    }

    public final void clear()
    {
        objects.removeAllElements();
    }

    /**
     * Sets active to 1 on every stored object, whatever its previous state.
     */
    public final void activateAll()
    {
        int sizeNow = objects.size();
        for (int i = 0; i < sizeNow; i++)
        {
            GameObject o = (GameObject) objects.elementAt(i);

            o.active = 1;
        }
    }

    /**
     * Draws each object at the given scroll offset, in stored order, and never places the camera;
     * updateCollide is the variant that draws the camera among the objects.
     */
    public final void update(float xOffset, float yOffset)
    {
        int sizeNow = objects.size();
        for (int i = 0; i < sizeNow; i++)
        {
            GameObject o = (GameObject) objects.elementAt(i);

            o.draw(xOffset, yOffset);
        }

    }

    /**
     * Returns 1 when the camera was drawn inside this layer and 0 otherwise, which LayerSet uses
     * to decide whether it still owes a camera draw. For example, with the camera bottom at 200
     * and object bottoms of 150, 250 and 300 in that order, the camera is drawn between the first
     * and second objects and the result is 1.
     */
    public final int updateCollide(float xOffset, float yOffset, Camera camera)
    {

        boolean riderDrawn = false;

        int nBottom = camera.getBottom();

        int sizeNow = objects.size();
        
        // An empty layer draws nothing, not even the camera, and returns 0.
        if (sizeNow > 0)
        {

                for (int i = 0; i < sizeNow; i++)
                {
                    GameObject o = (GameObject) objects.elementAt(i);

                    // An object counts as reached once its bottom edge (y + height) is past the
                    // camera bottom. The camera is drawn before the first such object only, and every
                    // object is still drawn.
                    int nPosY = o.y + o.height;

                    if ((riderDrawn == false) && (nPosY > nBottom))
                    {
                        camera.draw();
                        riderDrawn = true;
                    }
                    o.draw(xOffset, yOffset);
                }
        }
        if (riderDrawn == true)
        {
            return 1;
        } else {
            return 0;
        }
    }
}
