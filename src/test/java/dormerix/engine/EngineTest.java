/*
 * Checks Graphics' anchor placement and mirroring on a 100 by 100 canvas, and Animation's frame
 * lookup and sizes read from a test pack and animation file. Each drawing case uses a 10 by 10
 * block whose left column is red and the rest green, so where the red column lands shows where the
 * image was placed.
 */
package dormerix.engine;

import static org.junit.jupiter.api.Assertions.*;

import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.TexturePackLoader;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** The drawing anchors and the animation timing that the scenes and runs rest on. */
public class EngineTest {
	static BufferedImage canvas() {
		BufferedImage target = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics.setTarget(target.createGraphics());
		return target;
	}

	static Image block(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				image.setRGB(x, y, x == 0 ? 0xff0000 : 0x00ff00);
			}
		}
		return new Image(image);
	}

	@Test
	void anchorsPlaceTheImageAroundThePoint() {
		// Each case is an anchor, then the x and y where the red column must start when the block
		// is drawn at 50, 50; anchor 3 puts it at 45, 45. The pixel left of it must stay black.
		int[][] cases = { { 20, 50, 50 }, { 0, 50, 50 }, { 33, 45, 40 }, { 3, 45, 45 }, { 24, 40, 50 }, { 10, 40, 45 }, { 6, 50, 45 } };
		for (int[] c : cases) {
			BufferedImage target = canvas();
			Graphics.drawImage(block(10, 10), 50, 50, c[0]);
			assertEquals(0xff0000, target.getRGB(c[1], c[2]) & 0xffffff, "anchor " + c[0]);
			assertEquals(0, target.getRGB(c[1] - 1, c[2]) & 0xffffff, "anchor " + c[0]);
		}
		BufferedImage target = canvas();
		Graphics.drawRegion(block(10, 10), 0, 0, 10, 10, 2, 50, 50, 20);
		// Transform 2 mirrors, so the red column moves to the block's right edge at x 59.
		assertEquals(0xff0000, target.getRGB(59, 50) & 0xffffff, "transform 2 mirrors");
	}

	@Test
	void findFrameCountsDurationsAndMarksTheEnd() {
		canvas();
		// The static scale is set back to 1 after the pack finishes, so the animation and later
		// tests read at the default.
		TexturePackLoader.scale = 2;
		TexturePackLoader pack = new TexturePackLoader();
		pack.load("/anim/test_pack.txt", "/anim/test_pack.png");
		pack.finish();
		TexturePackLoader.scale = 1;
		Animation animation = new Animation();
		animation.load("/anim/test.esa");
		// Pairs of time in ms and expected frame: frames run 100, 200 and 50 ms, and from 350 ms
		// on, past the end, the result is 1002, the last frame plus 1000.
		int[][] times = { { 0, 0 }, { 99, 0 }, { 100, 1 }, { 299, 1 }, { 300, 2 }, { 349, 2 }, { 350, 1002 }, { 5000, 1002 } };
		for (int[] t : times) {
			assertEquals(t[1], animation.findFrame(t[0]), "at " + t[0] + " ms");
		}
		assertEquals(10, animation.getWidth(0), "pack units are cut at 1/scale");
		assertEquals(10, animation.getHeight(1));
		assertEquals(8.0F, animation.getPoint(1).y);
		assertEquals(3, animation.getDX(1));
		// With a vertical scale of 2, frame 0 reports a height of 40.
		animation.setScale(1.0F, 2.0F);
		assertEquals(40, animation.getHeight(0));
	}
}
