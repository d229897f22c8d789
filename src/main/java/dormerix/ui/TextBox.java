/*
 * Splits text into lines at single spaces in setText and draws them as a block centred vertically
 * in the box, each line either centred on the box's middle or set 4 px in from its left edge; draw
 * shows whatever the last setText left.
 */
package dormerix.ui;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;
import java.util.ArrayList;

/** A box of text wrapped at word breaks to its width and centred vertically in it. */
public class TextBox {
	private final boolean centered;
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final ArrayList<String> lines = new ArrayList<>();

	public TextBox(boolean centered, int x, int y, int width, int height) {
		this.centered = centered;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setText(String text) {
		lines.clear();
		String line = "";
		for (String word : text.split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			// A word joins the line unless the joined text would pass width minus 8. A line's
			// first word is always kept, so a word wider than the box gets a line of its own.
			if (!line.isEmpty() && TextRenderer.stringWidth(longer, 0) > width - 8) {
				lines.add(line);
				line = word;
			} else {
				line = longer;
			}
		}
		lines.add(line);
	}

	public void draw() {
		int lineHeight = GameConfig.getFont(0).getHeight();
		// With 3 lines of 12 px in a 60 px box, top is y + (60 - 36) / 2 = y + 12.
		int top = y + (height - lines.size() * lineHeight) / 2;
		for (int i = 0; i < lines.size(); i++) {
			if (centered) {
				TextRenderer.drawString(lines.get(i), x + width / 2, top + i * lineHeight, 17, 0);
			} else {
				TextRenderer.drawString(lines.get(i), x + 4, top + i * lineHeight, 20, 0);
			}
		}
	}
}
