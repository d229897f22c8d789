package dormerix.level;

import dormerix.core.ErrorLog;
import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.skiing.Border;
import dormerix.skiing.Marker;
import dormerix.skiing.Skier;
import dormerix.system.ResourceLoader;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The skiing slope, read from a level map in the format WorldMap reads: the object table (name,
 * width, height, flip), then 10 layer sets of layers of placed objects (table index, packed x and
 * y). Set 2 is drawn with the skier at its depth. Markers draw nothing: in set 8 checkpoint markers
 * are the gates and track point markers the items, in set 9 the edge markers are the borders.
 * flag_*.png objects are the slalom flags; an end flag is one whose table entry is flipped.
 * World units are screen pixels, and the camera point is drawn where the skier's draw offset is.
 */
public final class Slope {
	private Image background = ImageLoader.load("/skiing/snow.png");
	private Vector[] layers = new Vector[10];
	private Vector gates = new Vector();
	private Vector items = new Vector();
	private Vector flags = new Vector();
	private Border leftBorder = null;
	private Border rightBorder = null;

	public Slope() {
		for (int i = 0; i < 10; i++) {
			layers[i] = new Vector();
		}
	}

	/**
	 * Reads the level map at the given path and makes this the game's slope. A read error is
	 * reported and keeps what was read before it.
	 */
	public void build(String layout) {
		// build adds to what the slope already holds, so call clear first for a new map.
		try {
			DataInputStream stream = new DataInputStream(ResourceLoader.open(layout));
			int count = stream.readInt();
			String[] names = new String[count];
			int[] widths = new int[count];
			int[] heights = new int[count];
			boolean[] flipped = new boolean[count];
			for (int i = 0; i < count; i++) {
				// Each name is a length-prefixed run of ISO-8859-1 bytes, one byte per character.
				byte[] name = new byte[stream.readInt()];
				stream.readFully(name);
				names[i] = new String(name, "ISO-8859-1");
				widths[i] = stream.readInt();
				heights[i] = stream.readInt();
				flipped[i] = stream.readByte() != 0;
			}
			for (int set = 0; set < 10; set++) {
				int layerCount = stream.readInt();
				for (int layer = 0; layer < layerCount; layer++) {
					int objectCount = stream.readInt();
					for (int i = 0; i < objectCount; i++) {
						// The table index is one signed byte, so only entries 0 to 127 can be
						// placed.
						int id = stream.readByte();
						int xy = stream.readInt();
						// x is sign and magnitude in the high 16 bits, y the low 16 bits
						int x = xy >> 16;
						// The shift sign-extends, but only the low 15 bits are kept as the
						// magnitude. 0x80050010 gives x -5 and y 16.
						if ((x & 0x8000) != 0) {
							x = -(x & 0x7fff);
						}
						// y is unsigned, from 0 to 65535.
						place(set, names[id], x, xy & 0xffff, widths[id], heights[id], flipped[id]);
					}
				}
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLog.report(16, "Slope " + layout + " loading error!!!");
		}
		// The slope is set even after a read error, with whatever was placed before the error.
		GameConfig.slope = this;
	}

	private void place(int set, String name, int x, int y, int width, int height, boolean flip) {
		if (name.equals("left_edge_marker.png")) {
			// A border is made at its first edge marker and stays null on a map without any. Its
			// points arrive in map order.
			if (leftBorder == null) {
				leftBorder = new Border();
			}
			leftBorder.addPoint(x, y);
		} else if (name.equals("right_edge_marker.png")) {
			if (rightBorder == null) {
				rightBorder = new Border();
			}
			rightBorder.addPoint(x, y);
		} else if (name.equals("checkpoint_marker.png")) {
			// A gate keeps only its y, in map order.
			gates.addElement(Integer.valueOf(y));
		} else if (name.equals("trackpoint_marker.png")) {
			items.addElement(new Marker(x, y));
		} else {
			// Transform 2 is the mirror in Graphics.drawRegion.
			SlopeObject object = new SlopeObject(x, y, height, flip ? 2 : 0, ImageLoader.load("/" + name));
			layers[set].addElement(object);
			if (name.startsWith("flag_")) {
				// the flag is passed at the foot of its pole, in the middle of the image
				Marker flag = new Marker(x + width / 2, y + height);
				// An end flag is one whose table entry is flipped.
				flag.isEnd = flip;
				// The marker keeps the drawn object so that setSide can bend the flag.
				flag.drawnFlag = object;
				flags.addElement(flag);
			}
		}
	}

	/**
	 * The background image is kept.
	 */
	public void clear() {
		for (int i = 0; i < 10; i++) {
			layers[i].removeAllElements();
		}
		gates.removeAllElements();
		items.removeAllElements();
		flags.removeAllElements();
		leftBorder = null;
		rightBorder = null;
	}

	/**
	 * Tiles the snow so that it scrolls with the camera.
	 */
	public void drawBackground(float cameraX, float cameraY) {
		int width = background.getWidth();
		int height = background.getHeight();
		// floorMod keeps the offset non-negative when the camera is left of or above the origin.
		// For a 64-wide tile, -10 gives 54, so tiles start at -54.
		int startX = -Math.floorMod((int) cameraX - Skier.drawOffsetX, width);
		int startY = -Math.floorMod((int) cameraY - Skier.drawOffsetY, height);
		for (int x = startX; x < GameConfig.screenWidth; x += width) {
			for (int y = startY; y < GameConfig.screenHeight; y += height) {
				// Anchor 20 is TOP | LEFT.
				Graphics.drawImage(background, x, y, 20);
			}
		}
	}

	/**
	 * Draws the layer sets first to last, both included.
	 */
	public void drawLayers(float cameraX, float cameraY, int first, int last) {
		// last may be at most 9.
		for (int set = first; set <= last; set++) {
			for (int i = 0; i < layers[set].size(); i++) {
				draw((SlopeObject) layers[set].elementAt(i), cameraX, cameraY);
			}
		}
	}

	/**
	 * Draws set 2 with the skier in it: the objects whose foot is above the skier's go behind it,
	 * the others in front.
	 */
	public void drawObjects(float cameraX, float cameraY, Skier skier) {
		Vector objects = layers[2];
		for (int i = 0; i < objects.size(); i++) {
			SlopeObject object = (SlopeObject) objects.elementAt(i);
			// An object whose foot is level with the skier's goes behind him.
			if (object.y + object.height <= skier.getBottomY()) {
				draw(object, cameraX, cameraY);
			}
		}
		// The skier is drawn between the two passes, and the second test is the exact opposite, so
		// every object is drawn once.
		skier.render();
		for (int i = 0; i < objects.size(); i++) {
			SlopeObject object = (SlopeObject) objects.elementAt(i);
			if (object.y + object.height > skier.getBottomY()) {
				draw(object, cameraX, cameraY);
			}
		}
	}

	private void draw(SlopeObject object, float cameraX, float cameraY) {
		// An object whose image failed to load is skipped, though a flag for it still counts.
		if (object.image == null) {
			return;
		}
		int x = object.x - (int) cameraX + Skier.drawOffsetX;
		int y = object.y - (int) cameraY + Skier.drawOffsetY;
		// Objects entirely off screen are not drawn.
		if (x < GameConfig.screenWidth && y < GameConfig.screenHeight && x + object.image.getWidth() > 0 && y + object.image.getHeight() > 0) {
			Graphics.drawRegion(object.image, 0, 0, object.image.getWidth(), object.image.getHeight(), object.flip, x, y, 20);
		}
	}

	public int getGateCount() {
		return gates.size();
	}

	/**
	 * Past the last gate the y is out of reach, 1000000.
	 */
	public int getGateY(int i) {
		// A negative i still throws.
		return i < gates.size() ? ((Integer) gates.elementAt(i)).intValue() : 1000000;
	}

	public int getFlagCount() {
		return flags.size();
	}

	public int getFlagY(int i) {
		return i < flags.size() ? getFlag(i).y : 1000000;
	}

	/**
	 * Null past the last flag.
	 */
	public Marker getFlag(int i) {
		return i < flags.size() ? (Marker) flags.elementAt(i) : null;
	}

	public int getItemCount() {
		return items.size();
	}

	public int getItemX(int i) {
		// i must be below getItemCount. Past that, elementAt throws
		// ArrayIndexOutOfBoundsException.
		return ((Marker) items.elementAt(i)).x;
	}

	public int getItemY(int i) {
		return ((Marker) items.elementAt(i)).y;
	}

	public Border getLeftBorder() {
		return leftBorder;
	}

	public Border getRightBorder() {
		return rightBorder;
	}
}
