package dormerix.ui;

/** An item of a scene: a button or a text row, with an id, a screen rectangle and its states. */
public abstract class MenuItem {
	public int id;
	public int x;
	public int y;
	public int width;
	public int height;
	protected boolean enabled = true;
	protected boolean pressed = false;
	/**
	 * Set by Scene.addItem when the item has no listener yet.
	 */
	Scene listener;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean contains(int px, int py) {
		// The right and bottom edges are exclusive. An item at x 10 with width 20 covers 10 to 29.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public abstract void draw();
}
