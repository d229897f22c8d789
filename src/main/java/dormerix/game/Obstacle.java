package dormerix.game;

/**
 * A map object the rider falls over on contact, as on a cave section: trees, rocks, fences and the
 * like. The hit box is the middle half of its width over the lower half of its height.
 */
public final class Obstacle extends GameObject {
	public void draw(float refX, float refY) {
		super.draw(refX, refY);
		Camera rider = GameController.instance.getSkierLogic();
		// The hit box uses integer division, so a width of 10 gives a box from x + 2 that is 5
		// wide. A rider who is not moving never crashes here. The check runs on each draw, so only
		// drawn obstacles can be hit.
		if (rider.isMoving() && rider.crosses(x + width / 4, y + height / 2, width / 2, height / 2)) {
			rider.crash();
		}
	}
}
