package dormerix.engine;

import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.TexturePackLoader;
import dormerix.system.ResourceLoader;
import java.util.ArrayList;

/**
 * A sprite animation read from an .esa file: one frame a line, "sprite durationMs pointX pointY dx
 * dy", where the sprite is a name from a loaded pack and the point is the frame's anchor.
 */
public final class Animation {
	private final ArrayList<Image> sprites = new ArrayList<>();
	private final ArrayList<int[]> frames = new ArrayList<>();
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;

	public void load(String path) {
		try {
			for (String[] f : ResourceLoader.readRows(path, 6)) {
				// The sprite and frame lists grow together, so one frame index serves both; a null
				// sprite measures 0 and is not drawn.
				sprites.add(TexturePackLoader.getSprite(f[0]));
				frames.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
						Integer.parseInt(f[4]), Integer.parseInt(f[5]) });
			}
		} catch (RuntimeException e) {
			System.out.println("Animation load error: " + path + " " + e);
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** The frame shown at the given time; 1000 plus the last frame once the animation has run out. */
	public int findFrame(int time) {
		// Example: durations 100, 100 and 200; time 150 gives frame 1, time 400 gives 1002.
		// Callers test >= 1000 for the end and take % 1000 to hold the last frame.
		int end = 0;
		for (int i = 0; i < frames.size(); i++) {
			end += frames.get(i)[0];
			if (time < end) {
				return i;
			}
		}
		return 1000 + frames.size() - 1;
	}

	public void setScale(float x, float y) {
		scaleX = x;
		scaleY = y;
	}

	public int getWidth(int frame) {
		Image sprite = sprites.get(frame);
		// The scaled size is truncated to whole pixels.
		return sprite == null ? 0 : (int) (sprite.getWidth() * scaleX);
	}

	public int getHeight(int frame) {
		Image sprite = sprites.get(frame);
		return sprite == null ? 0 : (int) (sprite.getHeight() * scaleY);
	}

	public Vector2 getPoint(int frame) {
		Vector2 point = new Vector2();
		// Row fields after the duration: anchor x, anchor y, dx, dy.
		point.x = frames.get(frame)[1];
		point.y = frames.get(frame)[2];
		return point;
	}

	public int getDX(int frame) {
		return frames.get(frame)[3];
	}

	public int getDY(int frame) {
		return frames.get(frame)[4];
	}

	/** Draws the frame with its top-left corner at x, y, stretched by the scale. */
	public void draw(int frame, int x, int y) {
		Image sprite = sprites.get(frame);
		if (sprite != null) {
			// AWT stretches the image to the scaled width and height.
			Graphics.getTarget().drawImage(sprite.awt(), x, y, getWidth(frame), getHeight(frame), null);
		}
	}
}
