/*
 * Draws text in a game font on the current graphics target, turning the anchor bits into a
 * top-left corner and then into a baseline, and formats millisecond times for that drawing.
 */
package dormerix.core;

import dormerix.graphics.Graphics;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** Draws text with the J2ME anchors, in white with a dark shadow. */
public final class TextRenderer {
	public static void drawString(String text, int x, int y, int anchor, int font) {
		Graphics2D g = Graphics.getTarget();
		g.setFont(GameConfig.getFont(font).awt);
		FontMetrics metrics = g.getFontMetrics();
		int width = metrics.stringWidth(text);
		// Bit 1 centres the text on x and bit 8 puts its right end there; with neither bit set, x
		// is the left end.
		if ((anchor & 1) != 0) {
			x -= width / 2;
		} else if ((anchor & 8) != 0) {
			x -= width;
		}
		if ((anchor & 2) != 0) {
			y -= metrics.getHeight() / 2;
		} else if ((anchor & 32) != 0) {
			y -= metrics.getHeight();
		}
		// AWT draws from the baseline, so the ascent moves the top edge found above down to it.
		y += metrics.getAscent();
		g.setColor(java.awt.Color.BLACK);
		g.drawString(text, x + 1, y + 1);
		g.setColor(java.awt.Color.WHITE);
		g.drawString(text, x, y);
	}

	public static int stringWidth(String text, int font) {
		return Graphics.getTarget().getFontMetrics(GameConfig.getFont(font).awt).stringWidth(text);
	}

	/** Draws a time in milliseconds as minutes, seconds and hundredths, for example 1:05.30. */
	public static void drawTime(long time, int x, int y, int anchor, int font) {
		long hundredths = time / 10;
		drawString(String.format("%d:%02d.%02d", hundredths / 6000, hundredths / 100 % 60, hundredths % 100), x, y, anchor, font);
	}
}
