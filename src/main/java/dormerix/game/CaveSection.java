/*
 * Reads one cave piece from a level stream and draws it, crashing the skier when the skier's
 * movement passes through a fixed hit box. readObject must run first. It sets the position, size,
 * image, flip, frame count and hit box that draw uses on every frame. draw converts world
 * coordinates to screen pixels, steps the animation, then tests the skier's current move against
 * the box.
 */
package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;

import java.io.DataInputStream;
import java.io.IOException;

public final class CaveSection extends GameObject {
  /**
   * The hit box is in world units. It is set once by readObject and never moves, and draw tests
   * skier points against it with inclusive bounds.
   */
  private float hitLeft;
  private float hitTop;
  private float hitWidth;
  private float hitHeight;

  public int readObject(DataInputStream stream, int index) throws IOException {
    int px = 0;
    int py = 0;
    ObjectEntry entry = ObjectTable.get(index);
    if (entry == null) {
      System.out.println("ERROR: Bad object ID (" + index + ")");
    }
    int xy = stream.readInt();
    // Position is packed as sign-magnitude x in the high 16 bits and unsigned y in the low 16. The
    // arithmetic shift keeps bit 0x8000 set for negatives, so a high half of 0x8005 gives -5, and
    // y ranges from 0 to 65535.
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
    // Every image gets the same box: 38 wide and 60 tall, starting at the piece's x and 25 below
    // its y.
    if (imageName.intern() == "cave_middle_ice_age.png" || imageName.intern() == "cave_middle_snow.png" || imageName.intern() == "cave_middle_spring.png") {
      this.hitLeft = this.x;
      this.hitTop = this.y + 25;
      this.hitWidth = 38;
      this.hitHeight = 60;
    } else {
      this.hitLeft = this.x;
      this.hitTop = this.y + 25;
      this.hitWidth = 38;
      this.hitHeight = 60;
    }
    String texturePath = "/" + imageName;
    this.image = ImageLoader.load(texturePath, 0, 0, null, null);
    if (this.flip != 0) {
      // The entry's boolean flip becomes 0x2, the value passed as the flip argument to the
      // Graphics draw calls.
      this.flip = 0x2;
    } else {
      this.flip = 0;
    }
    if (this.image == null) {
      System.out.println("(nRecquireTexture>0 && m_Texture==null) [" + imageName + "]");
      return 0;
    }
    this.frameCount = 1;
    if (this.image != null && this.height > 0) {
      // Each frame is height / pixelScale pixels wide. Height 64 with pixelScale 2 on a 128-pixel
      // image gives 4 frames, and a strip narrower than one frame falls back to 1.
      int widthPix = this.height / GameController.pixelScale;
      this.frameCount = this.image.getWidth() / widthPix;
      if (this.frameCount == 0) {
        this.frameCount = 1;
      }
    }
    return 1;
  }

  public void draw(float refX, float refY) {
    int screenX = this.x - (int)refX + Camera.offsetX;
    int screenY = this.y - (int)refY + Camera.offsetY;
    screenX /= GameController.pixelScale;
    screenY /= GameController.pixelScale;
    // Animated pieces wander: every 100 ms the frame steps back, stays or steps forward by one at
    // random, clamped to the strip.
    if (this.frameCount > 1) {
      int frameWidth = this.image.getWidth() / this.frameCount;
      if (GameController.instance.totalMillis - this.lastFrameTime > 100) {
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
    } else {
      Graphics.drawImage(this.image, screenX, screenY, this.flip);
    }
    if (GameController.instance.getSkierLogic().isMoving()) {
      float px1 = GameController.instance.getSkierLogic().getStartX() + 44;
      float py1 = GameController.instance.getSkierLogic().getStartY() + 44;
      float px2 = GameController.instance.getSkierLogic().getEndX() + 44;
      float py2 = GameController.instance.getSkierLogic().getEndY() + 44;
      // sample the movement segment at quarter steps against the hit box
      for (float t = 0.0f; t <= 1.0f; t += 0.25f) {
        float cx = px1 + t * (px2 - px1);
        float cy = py1 + t * (py2 - py1);
        // Rechecking isMoving and isCrashed keeps crash from firing twice, and the first point
        // inside returns at once.
        if (cx >= this.hitLeft && cx <= this.hitLeft + this.hitWidth && cy >= this.hitTop && cy <= this.hitTop + this.hitHeight && GameController.instance.getSkierLogic().isMoving() && !GameController.instance.getSkierLogic().isCrashed()) {
          GameController.instance.getSkierLogic().crash();
          return;
        }
      }
    }
  }
}
