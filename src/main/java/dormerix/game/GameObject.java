/*
 * Base map object. readObject decodes one entry from a level stream, recognizes marker images that
 * need no texture and flag images that animate, and loads a texture for everything else. draw
 * renders the object relative to a reference point. WorldMap scans the marker booleans after
 * loading to build its checkpoint, edge and track point data. CaveSection and IceBlock override
 * both methods, repeating the decoding and adding their own collision.
 */
package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;

import java.io.DataInputStream;
import java.io.IOException;

public class GameObject {
  public int x;
  public int y;
  public int width;
  public int height;
  public int flip;
  public int frameCount = 1;	
  public int frameIndex = 0;
  public int lastFrameTime = 0;
  public int frameSpeed = 1;
  public int active = 1;
  /**
   * Direction of the flag animation: 0 steps frames forward, 1 steps them back.
   */
  private int animBackward = 0;
  public Image image;
  public boolean isCheckpoint = false;
  public boolean isLeftEdge = false;
  public boolean isRightEdge = false;
  public boolean isTrackpoint = false;
  /**
   * Set for the national flag images; draw gives these the back-and-forth animation instead of the
   * random one.
   */
  private boolean isFlag = false;

  public GameObject() {
    this.frameSpeed = 1;
  }

  public int readObject(DataInputStream stream, int index) throws IOException {
    int px = 0;
    int py = 0;
    ObjectEntry entry = ObjectTable.get(index);
    if (entry == null) {
      System.out.println("ERROR: Bad object ID (" + index + ")");
    }
    // packed position: high 16 bits x (sign bit 0x8000), low 16 bits y
    int xy = stream.readInt();
    px = xy >> 16;
    if ((px & 0x8000) > 0) {
      px &= 0x7fff;
      px = -px;
    }
    py = xy & 0xffff;
    this.x = px;
    this.y = py;
    String imageName = entry.name;
    this.height = entry.height;
    this.width = entry.width;
    this.flip = entry.flipped ? 1 : 0;
    int requiresTexture = 1;
    // intern() makes == compare contents, because string literals are interned. A marker image
    // name skips texture loading.
    if (imageName.intern() == "checkpoint_marker.png") {
      System.out.println("CCCCCCCCCCCCCCCCCCCCCCCCCCCCC");
      this.isCheckpoint = true;
      requiresTexture = 0;
    } else if (imageName.intern() == "left_edge_marker.png") {
      this.isLeftEdge = true;
      requiresTexture = 0;
    } else if (imageName.intern() == "right_edge_marker.png") {
      this.isRightEdge = true;
      requiresTexture = 0;
    } else if (imageName.intern() == "trackpoint_marker.png") {
      System.out.println("Track Point Marker ustawiony na true======================");
      this.isTrackpoint = true;
      requiresTexture = 0;
    } else {
      if (imageName.intern() == "flag_aus.png" || imageName.intern() == "flag_can.png" || imageName.intern() == "flag_fin.png"
          || imageName.intern() == "flag_fr.png" || imageName.intern() == "flag_german.png" || imageName.intern() == "flag_ita.png"
          || imageName.intern() == "flag_nor.png" || imageName.intern() == "flag_swe.png" || imageName.intern() == "flag_switz.png"
          || imageName.intern() == "flag_usa.png") {
        this.isFlag = true;
      }
    }

    if (requiresTexture != 0) {
      String texturePath = "/" + imageName;
        this.image = ImageLoader.load(texturePath, 0, 0, null, null);
      System.out.println("ADDED TEXTURE: " + texturePath);
    }

    if (this.flip != 0) {
      this.flip = 0x2;
    } else {
      this.flip = 0;
    }

    // A 0 result means a texture was needed and failed to load. Markers never reach that branch.
    if (requiresTexture > 0 && this.image != null) {
      // texture ready
    } else if (requiresTexture <= 0) {
      // no texture needed
    } else {
      System.out.println("(nRecquireTexture>0 && m_Texture==null) [" + imageName + "]");
      return 0;
    }

    this.frameCount = 1;
    if (this.image != null && this.height > 0) {
      int widthPix = this.height / GameController.pixelScale;
      // height / pixelScale is taken as the frame width, for example 48 / 3 = 16, so a 160-pixel
      // strip holds 10 frames.
      this.frameCount = this.image.getWidth() / widthPix;
      if (this.frameCount == 0) {
        this.frameCount = 1;
      }
    }
    return 1;
  }

  public void draw(float refX, float refY) {
    // Flags take a separate branch that returns early, so they never use the random wander below.
    if (this.isFlag) {
      int drawX = this.x - (int)refX + Camera.offsetX;
      int drawY = this.y - (int)refY + Camera.offsetY;
      drawX /= GameController.pixelScale;
      drawY /= GameController.pixelScale;
      if (this.frameCount > 1) {
        int frameWidth = this.image.getWidth() / this.frameCount;
        // flags animate back and forth through their frames
        if (GameController.instance.totalMillis - this.lastFrameTime > 70) {
          // With 4 frames the index runs 0, 1, 2, 3, 2, 1, 0, 1 and so on. It moves one step per
          // 70 ms and reverses on reaching either end.
          if (this.animBackward == 0) {
            this.frameIndex++;
            if (this.frameIndex >= this.frameCount - 1) {
              this.frameIndex = this.frameCount - 1;
              this.animBackward = 1;
            }
          } else {
            this.frameIndex--;
            if (this.frameIndex <= 0) {
              this.frameIndex = 0;
              this.animBackward = 0;
            }
          }
          this.lastFrameTime = GameController.instance.totalMillis;
        }
        Graphics.drawRegion(this.image, frameWidth * this.frameIndex, 0, frameWidth, this.image.getHeight(), this.flip, drawX, drawY, 20);
      } else {
        Graphics.drawImage(this.image, drawX, drawY, this.flip);
      }
      return;
    }
    int screenX = this.x - (int)refX + Camera.offsetX;
    int screenY = this.y - (int)refY + Camera.offsetY;
    screenX /= GameController.pixelScale;
    screenY /= GameController.pixelScale;
    if (this.frameCount > 1) {
      int frameWidth = this.image.getWidth() / this.frameCount;
      if (GameController.instance.totalMillis - this.lastFrameTime > 100) {
        // nextInt(3) - 1 gives -1, 0 or +1, and the clamps keep the index within 0 to frameCount -
        // 1.
        int delta = GameConfig.random.nextInt(3) - 1;
        this.frameIndex += delta;
        if (this.frameIndex < 0) {
          this.frameIndex = 0;
        }
        if (this.frameIndex >= this.frameCount) {
          this.frameIndex = this.frameCount - 1;
        }
        this.lastFrameTime = GameController.instance.totalMillis;
      }
      Graphics.drawRegion(this.image, frameWidth * this.frameIndex, 0, frameWidth, this.image.getHeight(), this.flip, screenX, screenY, 20);
    } else if (this.image != null) {
      Graphics.drawImage(this.image, screenX, screenY, this.flip);
    }
  }
}
