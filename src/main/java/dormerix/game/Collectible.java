package dormerix.game;

/**
 * A map object the rider picks up by riding over it. Once taken it is neither drawn nor taken again
 * until Layer.activateAll makes it active again.
 */
public class Collectible extends GameObject {
	public void draw(float refX, float refY) {
		// Taken objects skip both drawing and the pick-up test.
		if (active == 0) {
			return;
		}
		super.draw(refX, refY);
		Camera rider = GameController.instance.getSkierLogic();
		// The test runs while drawing, so only a drawn object can be taken.
		if (rider.isMoving() && rider.crosses(x, y, width, height)) {
			// Cleared before take(), so take() runs once per activation.
			active = 0;
			take();
		}
	}

	void take() {
	}
}
