/*
 * Owns one loaded level: a tiled background image, ten layer sets read from a level resource, and
 * lookups built from them. load reads the object table and the layer sets. It then scans layer set
 * 8 for track points and checkpoints and layer set 9 for left and right edges. If reading throws,
 * load reports the error, returns 0 and skips the scans. The draw methods take a reference point
 * and draw only the rows near it, while nearestMarkerX and nearestMarkerY answer queries against
 * the track points.
 */
package dormerix.game;

import dormerix.core.ErrorLog;
import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.system.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class WorldMap {
	private Image background = null;
	private LayerSet[] layers = null;
	/**
	 * Y positions of checkpoint objects in scan order. This is null when the level has none, and
	 * checkPointCount is then 0.
	 */
	private int[] checkPointPositions = null;
	private int checkPointCount = 0;
	private MarkerPoint[] markers = null;
	private int markerCount = 0;
	private PointList leftEdges = null;
	private PointList rightEdges = null;

	public WorldMap() {
		this.background = ImageLoader.load("/snow.png");
	}

	public int load(String path) {
		try (InputStream s = ResourceLoader.open(path)) {
			DataInputStream stream = new DataInputStream(s);
			readLayers(stream);
			System.out.println("WorldMap: " + path + "loaded!");
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLog.report(16, "WorldMap " + path + " loading error!!!");
			return 0;
		}
		// The scans need layers, so they run only after a successful read.
		findMarkers();
		findCheckPoints();
		findEdges();
		return 1;
	}

	private int readLayers(DataInputStream stream) throws IOException {
		clear();
		// ObjectTable is filled before the ten layer sets and emptied after them.
		// GameObject.readObject looks entries up in it by index, so objects can only be decoded in
		// between.
		ObjectTable.clear();
		ObjectTable.readObjects(stream);
		this.layers = new LayerSet[10];
		int index = 0;
		while (index < 10) {
			this.layers[index] = new LayerSet();
			this.layers[index].read(stream);
			index++;
		}
		ObjectTable.clear();
		return 1;
	}

	public void drawBackground(float refX, float refY) {
		int width = this.background.getWidth();
		int height = this.background.getHeight();
		int mx = (int) refX;
		int my = (int) refY;
		int offsetX = mx % 92;
		int offsetY = my % 92;
		// step back to the first tile origin at or above/left of the screen edge
		int startX = Camera.offsetX - offsetX;
		while (true) {
			// The loop always steps back at least one tile. Camera.offsetX 100 and refX 250 give
			// 100 - 66 = 34, then -58, so tiling starts just past the left edge.
			startX -= 92;
			if (startX <= 0) {
				break;
			}
		}
		int startY = Camera.offsetY - offsetY;
		while (true) {
			startY -= 92;
			if (startY <= 0) {
				break;
			}
		}
		startX /= GameController.pixelScale;
		startY /= GameController.pixelScale;
		// Tiles repeat at the image's own size until they pass the screen width and height.
		for (int x = startX; x < GameConfig.screenWidth; x += width) {
			for (int y = startY; y < GameConfig.screenHeight; y += height) {
				Graphics.drawImage(this.background, x, y, 20);
			}
		}
	}

	public void drawLayers(float refX, float refY, int startLayer, int endLayer) {
		// Rows are 128 units tall. For refY 600, rows 2 through 4 + rowsBelow are drawn.
		int centerRow = (int) refY / 128;
		for (int layerIndex = startLayer; layerIndex <= endLayer; layerIndex++) {
			// Each layer set is guarded on its own, so a failing layer is logged and the rest
			// still draw.
			try {
				this.layers[layerIndex].updateRange(centerRow - 2,
						centerRow + GameController.rowsBelow, refX, refY);
			} catch (Exception e) {
				System.out.println("Failed when drawing layer = " + layerIndex);
				e.printStackTrace();
			}
		}
	}

	public void drawForeground(float refX, float refY, Camera camera) {
		int centerRow = (int) refY / 128;
		LayerSet ls = this.layers[2];
		int startRow = centerRow - 2;
		int endRow = centerRow + GameController.rowsBelow;
		// Only layer set 2 is drawn with the collision-aware update, which also receives the
		// camera.
		ls.updateRangeCollide(startRow, endRow, refX, refY, camera);
	}

	/**
	 * Releases every layer set along with the checkpoint and marker data, which a later load
	 * rebuilds.
	 */
	public void clear() {
		int index;
		if (this.layers != null) {
			for (index = 0; index < 10; index++) {
				if (this.layers[index] != null) {
					this.layers[index].clear();
					this.layers[index] = null;
				}
			}
			this.layers = null;
		}
		this.checkPointCount = 0;
		this.checkPointPositions = null;
		this.markers = null;
		this.markerCount = 0;
	}

	private void findCheckPoints() {
		this.checkPointCount = 0;
		System.out.println("FindCheckPoints start...");
		// There are two passes. The first counts checkpoints so the array is sized exactly, and
		// the second fills it in the same order.
		int size = this.layers[8].getLayerCount();
		int index = 0;
		while (index < size) {
			Layer layer = this.layers[8].getLayer(index);
			int objectCount = layer.getObjectCount();
			int objectIndex = 0;
			while (objectIndex < objectCount) {
				GameObject object = layer.getObject(objectIndex);
				if (object.isCheckpoint) {
					this.checkPointCount++;
				}
				objectIndex++;
			}
			index++;
		}
		System.out.println("m_nCheckPointsSize = " + this.checkPointCount);
		if (this.checkPointCount == 0) {
			return;
		}
		System.out.println("CheckPoints: " + this.checkPointCount);
		this.checkPointPositions = new int[this.checkPointCount];
		int pos = 0;
		index = 0;
		while (index < size) {
			Layer layer = this.layers[8].getLayer(index);
			int objectCount = layer.getObjectCount();
			int objectIndex = 0;
			while (objectIndex < objectCount) {
				GameObject object = layer.getObject(objectIndex);
				if (object.isCheckpoint) {
					this.checkPointPositions[pos] = object.y;
					pos++;
				}
				objectIndex++;
			}
			index++;
		}
	}

	public int getCheckPointCount() {
		return this.checkPointCount;
	}

	public int getCheckPoint(int index) {
		if (index < this.checkPointCount) {
			return this.checkPointPositions[index];
		}
		// Indexes past the last checkpoint return 1000000, and with no checkpoints every index
		// does.
		return 1000000;
	}

	private void findEdges() {
		this.leftEdges = new PointList();
		this.rightEdges = new PointList();
		// New lists are created on every call, so edges from a previous level are dropped.
		int size = this.layers[9].getLayerCount();
		int index = 0;
		while (index < size) {
			Layer layer = this.layers[9].getLayer(index);
			int objectCount = layer.getObjectCount();
			int objectIndex = 0;
			while (objectIndex < objectCount) {
				GameObject object = layer.getObject(objectIndex);
				if (object.isLeftEdge) {
					this.leftEdges.add(object.x, object.y);
				} else {
					if (object.isRightEdge) {
						this.rightEdges.add(object.x, object.y);
					}
				}
				objectIndex++;
			}
			index++;
		}
	}

	public PointList getLeftEdges() {
		return this.leftEdges;
	}

	public PointList getRightEdges() {
		return this.rightEdges;
	}

	public void reactivateObjects() {
		int index = 1;
		// Layer sets 1 through 4 are reset. The null checks allow calling this before any level
		// has loaded.
		while (index <= 4) {
			if (this.layers != null && this.layers[index] != null) {
				this.layers[index].reset();
			}
			index++;
		}
	}

	private void findMarkers() {
		this.markerCount = 0;
		int size = this.layers[8].getLayerCount();
		int index = 0;
		while (index < size) {
			Layer layer = this.layers[8].getLayer(index);
			int objectCount = layer.getObjectCount();
			int objectIndex = 0;
			while (objectIndex < objectCount) {
				GameObject object = layer.getObject(objectIndex);
				if (object.isTrackpoint) {
					this.markerCount++;
				}
				objectIndex++;
			}
			index++;
		}
		if (this.markerCount == 0) {
			return;
		}
		this.markers = new MarkerPoint[this.markerCount];
		int pos = 0;
		index = 0;
		while (index < size) {
			Layer layer = this.layers[8].getLayer(index);
			int objectCount = layer.getObjectCount();
			int objectIndex = 0;
			while (objectIndex < objectCount) {
				GameObject object = layer.getObject(objectIndex);
				if (object.isTrackpoint) {
					this.markers[pos] = new MarkerPoint();
					// A marker sits at the object's horizontal centre and lower edge. An object at
					// (100, 500) with height 40 and width 30 gives (120, 530).
					this.markers[pos].x = object.x + object.height / 2;
					this.markers[pos].y = object.y + object.width;
					pos++;
				}
				objectIndex++;
			}
			index++;
		}
	}

	public int nearestMarkerY(int x, int y) {
		if (this.markerCount == 0) {
			return 119;
		}
		int bestIndex = 0;
		int bestDist = 100000000;
		int index = 0;
		while (index < this.markerCount) {
			// Only markers at or above y count. Squared distance picks the closest, and the strict
			// < keeps the first on ties. If none qualifies, or all are 10000 or more away, marker
			// 0 is returned.
			if (this.markers[index].y <= y) {
				int dx = Math.abs(this.markers[index].x - x);
				int dy = Math.abs(this.markers[index].y - y);
				if (dx * dx + dy * dy < bestDist) {
					bestIndex = index;
					bestDist = dx * dx + dy * dy;
				}
			}
			index++;
		}
		return this.markers[bestIndex].y;
	}

	public int nearestMarkerX(int x, int y) {
		if (this.markerCount == 0) {
			return 579;
		}
		int bestIndex = 0;
		int bestDist = 100000000;
		int index = 0;
		while (index < this.markerCount) {
			// Same search as nearestMarkerY, returning x instead.
			if (this.markers[index].y <= y) {
				int dx = Math.abs(this.markers[index].x - x);
				int dy = Math.abs(this.markers[index].y - y);
				if (dx * dx + dy * dy < bestDist) {
					bestIndex = index;
					bestDist = dx * dx + dy * dy;
				}
			}
			index++;
		}
		return this.markers[bestIndex].x;
	}
}
