package dormerix.ui;

import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;

/** A line of text: a menu row or a dialog title, placed by its scene. */
public class TextItem extends MenuItem {
	public String text;
	public boolean selected = false;

	public TextItem(String text) {
		this.text = text;
	}

	public void draw() {
		if (selected || pressed) {
			// Pressed takes the lighter colour even when the item is also selected. With neither
			// set, no background is filled.
			Graphics.fillRect(x, y, width, height, pressed ? 0x5f8fd0 : 0x3a6db0);
		}
		TextRenderer.drawString(text, x + width / 2, y + height / 2, 3, 1);
	}
}
