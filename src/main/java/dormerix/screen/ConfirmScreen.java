/*
 * Draws a yes/no dialog as a filled panel at a fixed rectangle: a title row across its top, a rule
 * under it and an optional wrapped message below. Subclasses add the title, set the message and
 * supply the soft keys and their actions.
 */
package dormerix.screen;

import dormerix.graphics.Graphics;
import dormerix.ui.MenuItem;
import dormerix.ui.Scene;
import dormerix.ui.TextBox;
import dormerix.ui.TextItem;

/** A yes/no dialog in a panel: a title row, a message, and the OK and No soft keys. */
public class ConfirmScreen extends Scene {
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final boolean centered;
	private TextBox message = null;

	public ConfirmScreen(int x, int y, int width, int height, boolean centered) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.centered = centered;
	}

	/** Empties the dialog. */
	public void reset() {
		items.clear();
		message = null;
	}

	/**
	 * A TextItem becomes the title row: the panel's full width, 28 high, 8 below its top. Other
	 * items keep their own placement.
	 */
	public void addItem(MenuItem item) {
		if (item instanceof TextItem) {
			item.x = x;
			item.y = y + 8;
			item.width = width;
			item.height = 28;
		}
		super.addItem(item);
	}

	public void setMessage(String text) {
		// The message starts below the rule at y + 36, is inset 16 on each side and leaves 8 free
		// at the bottom.
		message = new TextBox(centered, x + 16, y + 40, width - 32, height - 48);
		message.setText(text);
	}

	public void render() {
		Graphics.fillRect(x, y, width, height, 0x10203a);
		Graphics.fillRect(x, y + 36, width, 2, 0x5f8fd0);
		if (message != null) {
			message.draw();
		}
	}
}
