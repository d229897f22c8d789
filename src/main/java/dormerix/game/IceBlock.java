/*
 * Snow and ice blocks that slide sideways over time and stop the skier on contact. readObject
 * decodes position and size the same way the base object does, and it picks a random drift divisor
 * for the two block images. draw computes the drift from the game clock and shifts the block right
 * or left according to flip. It then cycles the frames and tests the skier's move against the path
 * the block covered since the previous frame. The stored x never changes; the displacement is
 * recomputed from elapsed time on every draw.
 */
package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;

import java.io.DataInputStream;
import java.io.IOException;

public final class IceBlock extends GameObject {
  private int driftDivisor = 0;
  private int driftStartTime = 0;
  /**
   * This is the base x from the previous draw. draw interpolates the block's centre from it to the
   * current position, so the path covered between frames is also tested.
   */
  private int lastX;

  public int readObject(DataInputStream stream, int index) throws IOException {
    int px = 0;
    int py = 0;
    ObjectEntry entry = ObjectTable.get(index);
    if (entry == null) {
      System.out.println("ERROR: Bad object ID (" + index + ")");
    }
    int xy = stream.readInt();
    px = xy >> 16;
    if ((px & 0x8000) > 0) {
      px &= 0x7fff;
      px = -px;
    }
    py = xy & 0xffff;
    this.x = px;
    this.y = py;
    // Starting lastX at x means the first draw sweeps no distance.
    this.lastX = this.x;
    String imageName = entry.name;
    this.height = entry.height;
    this.width = entry.width;
    this.flip = entry.flipped ? 1 : 0;
    if (imageName.intern() == "snow_block.png" || imageName.intern() == "ice_block.png") {
      // Snow and ice blocks get driftDivisor 1..4 plus 4, so 5..8. Other images keep 0 and never
      // drift.
      this.driftDivisor = GameConfig.random.nextInt(4);
      this.driftDivisor++;
      if (this.driftDivisor > 0) {
        this.driftDivisor += 4;
      }
    }
    String texturePath = "/" + imageName;
    this.image = ImageLoader.load(texturePath, 0, 0, null, null);
    if (this.flip != 0) {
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
      int widthPix = this.height / GameController.pixelScale;
      this.frameCount = this.image.getWidth() / widthPix;
      if (this.frameCount == 0) {
        this.frameCount = 1;
      }
    }
    return 1;
  }

  public final void draw(float refX, float refY) {
    // horizontal drift since the last reset; restarts after 2000 units
    int delta = 0;
    // Drift is the ms since the last reset divided by driftDivisor. With driftDivisor 5 it climbs from
    // 0 to 2000 over 10000 ms, then restarts. The && keeps driftDivisor 0 from being a
    // divisor.
    if (this.driftDivisor > 0 && (delta = (GameController.instance.totalMillis - this.driftStartTime) / this.driftDivisor) > 2000) {
      this.driftStartTime = GameController.instance.totalMillis;
      delta = 0;
      // Resetting lastX along with the drift keeps the next sweep from spanning the jump back to
      // x.
      this.lastX = this.x;
    }
    int baseX = this.x;
    int screenX = baseX - (int)refX + Camera.offsetX;
    int screenY = this.y - (int)refY + Camera.offsetY;
    int newBaseX = baseX;
    int newScreenX = screenX;
    // Unflipped blocks drift toward larger x and flipped ones toward smaller x. With driftDivisor
    // 5 and 3000 ms elapsed, the block sits 600 units from x.
    if (this.flip == 0) {
      newBaseX += delta;
      newScreenX += delta;
    } else {
      newBaseX -= delta;
      newScreenX -= delta;
    }
    // height / 2 is the horizontal centre offset, and y + width - 20 is the contact line used for
    // collision.
    float prevCentreX = this.lastX + this.height / 2;
    float currCentreX = newBaseX + this.height / 2;
    float bottom = this.y + this.width - 20;
    this.lastX = newBaseX;
    newScreenX /= GameController.pixelScale;
    screenY /= GameController.pixelScale;
    if (this.frameCount > 1) {
      int frameWidth = this.image.getWidth() / this.frameCount;
      if (GameController.instance.totalMillis - this.lastFrameTime > 100) {
        // Frames advance in order every 100 ms and wrap to 0, unlike the random wander in the base
        // class.
        this.frameIndex++;
        if (this.frameIndex >= this.frameCount) {
          this.frameIndex = 0;
        }
        this.lastFrameTime = GameController.instance.totalMillis;
      }
      Graphics.drawRegion(this.image, frameWidth * this.frameIndex, 0, frameWidth, this.image.getHeight(), this.flip, newScreenX, screenY, 20);
    } else {
      Graphics.drawImage(this.image, newScreenX, screenY, this.flip);
    }
    if (GameController.instance.getSkierLogic().isMoving()) {
      float px1 = (int)GameController.instance.getSkierLogic().getStartX() + 44;
      float py1 = (int)GameController.instance.getSkierLogic().getStartY() + 44;
      float px2 = (int)GameController.instance.getSkierLogic().getEndX() + 44;
      float py2 = (int)GameController.instance.getSkierLogic().getEndY() + 44;
      // sample the movement segment at quarter steps against the moving block
      for (float t = 0.0f; t <= 1.0f; t += 0.25f) {
        float cx = px1 + t * (px2 - px1);
        float cy = py1 + t * (py2 - py1);
        float blockXPos = prevCentreX + t * (currCentreX - prevCentreX);
        float blockYPos = bottom;
        // A hit is any sampled skier point within 20 units vertically and 45 horizontally of the
        // interpolated block centre. The skier bounces from that point and then stops.
        if (Math.abs(cy - blockYPos) < 20.0f && Math.abs(cx - blockXPos) < 45.0f) {
          GameController.instance.getSkierLogic().bounce((int)blockXPos, (int)blockYPos);
          System.out.println("BLOCK !!!");
          GameController.instance.getSkierLogic().stop();
          return;
        }
      }
    }
  }
}
