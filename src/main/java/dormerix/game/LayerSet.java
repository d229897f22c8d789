/*
 * Owns a level's layers, which are read back to back from one stream, and draws chosen ranges of
 * them either plainly or with the camera placed among the objects. read must run before the other
 * methods, and clear drops everything and resets layerCount to 0.
 */
package dormerix.game;

import java.io.DataInputStream;
import java.io.IOException;

public final class LayerSet
{
    private Layer[] layers = null;
    private int layerCount = 0;

    public final int read(DataInputStream inputStream) throws IOException
    {
        // Clearing first means a repeated read never mixes old layers with new ones.
        clear();

        layerCount = inputStream.readInt();
        layers = new Layer[layerCount];

        for (int i = 0; i < layerCount; i++)
        {
            layers[i] = new Layer();
            // Each Layer consumes its own count and entries, so the layers must be stored
            // consecutively in the stream.
            layers[i].read(inputStream);
        }

        return 1;
    }

    public final Layer getLayer(int layerNumber)
    {
        return layers[layerNumber];
    }

    public final int getLayerCount()
    {
        return layerCount;
    }

    public final void reset()
    {
        for (int i = 0; i < layerCount; i++)
        {
            layers[i].activateAll();
        }
    }

    public final void updateRange(int firstLayer, int lastLayer, float xOffset, float yOffset)
    {
        // Out-of-range bounds are clamped: with 4 layers, a range of -2 to 10 draws layers 0
        // through 3; with no layers, lastLayer becomes -1 and nothing is drawn.
        if (firstLayer < 0)
        {
            firstLayer = 0;
        }
        if (lastLayer >= layerCount)
        {
            lastLayer = layerCount - 1;
        }
        for (int i = firstLayer; i <= lastLayer; i++)
        {
            layers[i].update(xOffset, yOffset);
        }
    }

    public final void updateRangeCollide(int firstLayer, int lastLayer, float xOffset, float yOffset, Camera camera)
    {
        if (firstLayer < 0)
        {
            firstLayer = 0;
        }
        if (lastLayer >= layerCount)
        {
            lastLayer = layerCount - 1;
        }
        
        int layersReached = 0;
        
        for (int i = firstLayer; i <= lastLayer; i++)
        {
                // Each layer may draw the camera once, so the camera can appear more than once per
                // call if several layers reach its bottom.
                layersReached += layers[i].updateCollide(xOffset, yOffset, camera);
        }
        
        // The camera is drawn after the layers when no layer reports reaching its bottom, so it is
        // drawn on both outcomes.
        if (layersReached == 0)
        {
                camera.draw();
        }
    }

    public final void clear()
    {
        if (layers != null)
        {
            for (int i = 0; i < layerCount; i++)
            {
                if (layers[i] != null)
                {
                    layers[i].clear();
                    layers[i] = null;
                }
            }
            layers = null;
        }
        layerCount = 0;
    }
}
