/*
 * Acts as a ramp: it loads its position, size and image, and each time it is drawn it checks the
 * skier's latest movement against a trigger box in world coordinates. readObject reads one packed
 * int for the position and copies size and flip from the ObjectTable entry. It sets the box only
 * for log.png and derives an animation frame count from the image width. draw renders the current
 * frame and then samples the skier's movement segment: a point in the top band makes the skier
 * jump, and a point in the band below makes a grounded skier crash.
 */
package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import java.io.DataInputStream;
import java.io.IOException;

public final class RampObject extends GameObject
{
    /**
     * The trigger box uses the same units as x and y; rampBottom is an offset from rampTop, not an
     * absolute coordinate.
     */
    private float rampLeft;
    private float rampTop; 
    private float rampWidth;
    private float rampBottom;
    private float rampHeight;

    
    public RampObject()
    {
    
    
    }

    public final int readObject(DataInputStream dis, int nObjID) throws IOException
    {
        // Get object from table
        ObjectEntry objectEntry = ObjectTable.get(nObjID);

        if (objectEntry == null)
        {
            System.out.println("ERROR: Bad object ID (" + nObjID + ")");
        }

        // X is stored in the high 16 bits (sign flag in bit 15), Y in the low 16 bits
        int nPacked = dis.readInt();
        int nX;
                
        // Example: the packed value 0x80050040 shifts arithmetically to 0xFFFF8005; bit 15 is set,
        // so X is -5, and Y is 0x0040, which is 64. Y is never negative and ranges from 0 to
        // 65535.
        if ((nPacked>>16 & 0x8000) > 0)
        {
            nX = -(nPacked>>16 & 0x7fff);
        }
        else
        {
            nX= nPacked>>16 & 0xffff;
        }        
        int nY = nPacked & 0xffff;

        x = nX;
        y = nY;

        String sTexture = objectEntry.name;
        
        width = objectEntry.width;
        height = objectEntry.height;
        flip = ((objectEntry.flipped) ? (1) : (0));
        
        if (sTexture.intern() == "log.png")
        {
            // For a log at x = 100 and y = 200, the box spans x from 95 to 139, the jump band
            // covers y from 190 to 206, and the crash band covers y above 206 up to 296.
            rampLeft = x - 5;
            rampTop = y - 10;
            rampWidth = 44;
            rampBottom = 106;
            rampHeight = 16;
        }
        else
        {
            // Any other texture gets a zero-size box, which only a sample exactly at (0, 0) can
            // hit.
            rampLeft = 0;
            rampTop = 0;
            rampWidth = 0;
            rampBottom = 0;
            rampHeight = 0;
        }

        
        image = ImageLoader.load("/" + sTexture, 0, 0, null, null);
                
        // The loaded flip flag (1) maps to mirror transform 2 for drawing; 0 stays 0.
        if (flip != 0)
        {
            flip = 2;
        }
        else
        {
            flip = 0;
        }

        // Texture record should exist
        if (image == null)
        {
            System.out.println("(nRecquireTexture>0 && m_Texture==null) [" + sTexture + "]");
            // Returning 0 makes Layer.read discard this object.
            return 0;
        }
       
        frameCount = 1; 

        if ((image != null) && (width > 0))
        {
    
                // width is in world units, so dividing by pixelScale gives one frame's width in
                // image pixels. With a width of 64, a pixelScale of 2 and an image 96 pixels wide,
                // widthPix is 32 and frameCount is 3.
                int widthPix = width / GameController.pixelScale;
                
                frameCount = image.getWidth() / widthPix;
                
                // An image narrower than one frame still counts as a single frame.
                if (frameCount == 0)
                {
                    frameCount = 1;
                }
                
        }
        

        return 1;
    }

    public final void draw(float refX, float refY)
    {
        // Camera.offsetX and Camera.offsetY are added after subtracting the scroll offset, so the position is
        // camera-relative before it is scaled into buffer pixels.
        int nLeft = (x - (int)refX) + Camera.offsetX;
        int nTop = (y - (int)refY) + Camera.offsetY;

        // Position in buffer
        int xPos = nLeft / GameController.pixelScale;
        int yPos = nTop / GameController.pixelScale;


        if (frameCount > 1)
        {

            // Frames are equal slices of the strip, so frame k starts at k * TexturePieceWidth.
            int TexturePieceWidth = image.getWidth() / frameCount;
            
            // Frames change at most once per 100 ms, moving a random step of -1, 0
            // or +1 and clamped to the strip.
            if (GameController.instance.totalMillis - lastFrameTime > 100)
            {
                frameIndex += (GameConfig.random.nextInt(3)-1);

                if (frameIndex < 0) frameIndex = 0;
                if (frameIndex >= frameCount) frameIndex = frameCount - 1;

                lastFrameTime = GameController.instance.totalMillis;
            }

            Graphics.drawRegion(image, TexturePieceWidth * frameIndex, 0, TexturePieceWidth, image.getHeight(), flip, xPos, yPos, 20);
        }
        else
        {


            Graphics.drawImage(image, xPos, yPos, flip);
        }
        
        // The ramp test runs only while the skier is on the ground or jumping, and only when this
        // object is drawn.
        if ((GameController.instance.getSkierLogic().isOnGround() == true) || (GameController.instance.getSkierLogic().isJumping() == true))
        {
            
            
                float x1 = GameController.instance.getSkierLogic().getStartX() + 44.0f;
                float y1 = GameController.instance.getSkierLogic().getStartY() + 44.0f;
                float x2 = GameController.instance.getSkierLogic().getEndX() + 44.0f;
                float y2 = GameController.instance.getSkierLogic().getEndY() + 44.0f;


                // Sample the skier's movement segment at five points
                for (float f = 0.0f; f <= 1.0f; f+=0.25f)
                {
                
                        // f takes the values 0, 0.25, 0.5, 0.75 and 1.0, all of which are exact in
                        // binary floating point, so the segment's end point is included.
                        float xS = x1 + f * (x2 - x1);
                        float yS = y1 + f * (y2 - y1);
                        
                        if ((xS >= rampLeft) && (xS <= rampLeft + rampWidth))
                        {
                          
                            // The first sample inside the jump band calls jumpFromRamp with the
                            // object's bottom-center and stops sampling, so each draw triggers at
                            // most one action.
                            if ((yS >= rampTop) && (yS <= rampTop + rampHeight))
                            { 
                                System.out.println("RAMP OK!!!!");
                                GameController.instance.getSkierLogic().jumpFromRamp(x + width / 2, y + height);
                                break;
                            }
                            else if ((yS > rampTop + rampHeight) && (yS <= rampTop + rampBottom))
                            {
                                
                                // A jumping skier passes over the crash band; only a grounded
                                // skier crashes, and that also ends the sampling.
                                if (GameController.instance.getSkierLogic().isOnGround())
                                {
                                    GameController.instance.getSkierLogic().crash();
                                    break;
                                }
                            }
                        }
                
                }
		        
	
        }

    }

}
