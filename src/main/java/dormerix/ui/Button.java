package dormerix.ui;

import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import java.awt.AlphaComposite;
import java.awt.Composite;

/** An image button; its listener gets onButtonEvent(id, pressed) for a click or tap on it. */
public class Button extends MenuItem {
	private final Image image;
	private final Image pressedImage;
	private int direction = 0;

	public Button(int x, int y, Image image, Image pressedImage, int id) {
		this.x = x;
		this.y = y;
		this.image = image;
		this.pressedImage = pressedImage;
		this.id = id;
		// The hit area takes the unpressed image's size.
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	public void setListener(Scene listener) {
		this.listener = listener;
	}

	/** An arrow button's direction: while pressed it is drawn nudged 2 pixels that way. */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void draw() {
		// The composite is saved and restored, so a disabled button's dim alpha does not carry
		// into later draws.
		Composite composite = Graphics.getTarget().getComposite();
		if (!enabled) {
			Graphics.getTarget().setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35F));
		}
		// direction is doubled: -1 nudges the image 2 px left, 1 nudges it 2 px right, and 0
		// leaves it in place.
		Graphics.drawImage(pressed ? pressedImage : image, pressed ? x + 2 * direction : x, y, 20);
		Graphics.getTarget().setComposite(composite);
	}
}
