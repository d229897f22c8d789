/*
 * Shows the end-of-run result inside a tiled frame: a rating label, the time or distance, and up
 * to three stars. The caller fills it through setResult for timed runs or setMeters for distance
 * runs, and each call also pays a money reward, so calling one twice pays twice. render sizes the
 * frame from the tile size and places the text relative to the frame's vertical centre. Confirming
 * finishes the run and returns to the discipline screen.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;
import dormerix.ui.Scene;
import dormerix.graphics.Graphics;
import dormerix.data.Progress;
import dormerix.system.Resources;
import dormerix.system.Strings;

public final class SummaryScreen extends Scene {
	private int posX;
	private int posY;
	private int width;
	private int height;

	private long time;
	private int points;
	/**
	 * -1 marks a timed run; render shows the time while it stays -1 and the distance once
	 * setMeters has set it.
	 */
	private int meters = -1;
	private int medalTier;
	/**
	 * Indexed by medalTier 0 to 3; tiers 0 and 1 share the same label.
	 */
	private String[] rankLabelIds = new String[] {
		"TID_SUMMARY_TOO_SLOW", "TID_SUMMARY_TOO_SLOW", "TID_SUMMARY_NOT_BAD", "TID_SUMMARY_PERFECT"
	};

	/**
	 * Ignores its last two parameters and fixes points at 100 and tier 2, so each call adds 300 to
	 * the money and render shows two stars.
	 */
	public final void setMeters(int meters, int unused1, int unused2) {
		this.points = 100;
		this.medalTier = 2;
		
		this.meters = meters;
		
		switch (medalTier) {
			case 1:
				Progress.addMoney(100);
				return;
			case 2:
				Progress.addMoney(300);
				return;
			case 3:
				Progress.addMoney(450);
				return;
		}
	}

	/**
	 * Tiers 1, 2 and 3 pay 100, 300 and 450; any other tier pays nothing.
	 */
	public final void setResult(long time, int unusedPoints, int points, int medalTier) {
		this.time = time;
		this.points = points;
		this.medalTier = medalTier;
		
		switch (this.medalTier) {
			case 1:
				Progress.addMoney(100);
				break;
			case 2:
				Progress.addMoney(300);
				break;
			case 3:
				Progress.addMoney(450);
				break;
		}
	}

	public SummaryScreen(int posX, int posY, int width, int height) {
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		
		this.hasBackground = true;
		
		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, null, null);
	}

	public final void render() {
		// Integer division drops any part tile, e.g. a 200-pixel width with 16-pixel tiles gives
		// 12 columns and leaves 8 pixels unframed; every cell is spaced by the first tile's size.
		int numCols = this.width / Resources.frameTiles[0].getWidth();
		int numRows = this.height / Resources.frameTiles[0].getHeight();

		int col = 0;
		while (col < numCols) {
			int row = 0;
			while (row < numRows) {
				// Pick the frame tile for this cell: corners, edges or fill
				int cellType;
				// Top-right must be tested before the top edge, since col > 0 would also match it,
				// and bottom-right likewise before the bottom edge; with a single column the left
				// corner wins.
				if (col == 0 && row == 0) {
					cellType = 0;
				} else if (col == numCols - 1 && row == 0) {
					cellType = 2;
				} else if (col > 0 && row == 0) {
					cellType = 1;
				} else if (col == 0 && row == numRows - 1) {
					cellType = 3;
				} else if (col == numCols - 1 && row == numRows - 1) {
					cellType = 5;
				} else if (col > 0 && row == numRows - 1) {
					cellType = 4;
				} else if (col == 0) {
					cellType = 6;
				} else if (col == numCols - 1) {
					cellType = 7;
				} else {
					cellType = 8;
				}

				int drawX = col * Resources.frameTiles[0].getWidth();
				int drawY = row * Resources.frameTiles[0].getHeight();
				
				Graphics.drawImage(Resources.frameTiles[cellType], drawX + this.posX, drawY + this.posY, 0);
				
				row++;
			}
			col++;
		}

		int fontHeight = GameConfig.getFont(0).getHeight();
		int lineSpacing = fontHeight * 5;
		int centerY = posY + this.height / 2 - fontHeight;

		// Example: fontHeight 10 gives lineSpacing 50, so the label and value sit 9 pixels above
		// centerY, the rank label 8 below and the stars 18 below.
		int y1 = centerY - lineSpacing / 2 + lineSpacing / 3;
		TextRenderer.drawString(GameConfig.texts.get(Strings.language, this.rankLabelIds[this.medalTier]), this.posX + this.width / 2, y1, 33, 0);

		// Either value is placed a fifth of the frame width in from its right edge.
		if (this.meters == -1) {
			TextRenderer.drawTime(this.time, this.posX + this.width - this.width / 5, y1, 24, 0);
		} else {
			int rightX = this.posX + this.width - this.width / 5;
			TextRenderer.drawString(GameConfig.numbers.format("" + this.meters + "m"), rightX, y1, 24, 0);
		}

		int y2 = centerY - lineSpacing / 2 + 2 * lineSpacing / 3;
		TextRenderer.drawString(GameConfig.texts.get(Strings.language, "TID_SUMMARY_RANK"), this.posX + this.width / 25, y2, 20, 0);

		int starWidth = Resources.starFull.getWidth();
		int x = this.posX + this.width / 3;
		int starY = centerY - lineSpacing / 2 + 2 * lineSpacing / 3 + fontHeight;

		// Stars 1 to 3 are filled up to medalTier, so tier 2 draws two full stars and one empty
		// one.
		int tier = 1;
		while (tier <= 3) {
			if (tier <= this.medalTier) {
				Graphics.drawImage(Resources.starFull, x, starY, 20);
			} else {
				Graphics.drawImage(Resources.starEmpty, x, starY, 20);
			}
			x += starWidth;
			tier++;
		}
	}

	public final void update() {
	}

	/**
	 * finishRun runs before the discipline screen is built, and menuState is set to 3 only after
	 * that screen is shown.
	 */
	public final boolean onConfirm() {
		GameFlags.finishRun();
		Scene.show(new DisciplineScreen());
		GameConfig.menuState = 3;
		return true;
	}

	public final boolean onAction() {
		return onConfirm();
	}
}
