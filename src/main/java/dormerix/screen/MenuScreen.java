package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.ui.MenuItem;
import dormerix.ui.Scene;
import dormerix.ui.TextItem;

/**
 * A menu: buttons placed by the screen and a list of text rows, of which pageSize show at a time
 * from firstVisible. Up and down move the selection; OK or fire takes the selected row, which
 * reaches onButtonEvent as a release of its id.
 */
public class MenuScreen extends Scene {
	public int itemCount = 0;
	public int firstVisible = 0;
	/**
	 * Exclusive: rows firstVisible to lastVisible - 1 are shown.
	 */
	public int lastVisible = 4;
	public int pageSize = 4;
	public int animationFrame = 0;
	private int selected = 0;

	/** Adds a text row under the title band. */
	protected void addRow(TextItem row) {
		addItem(row);
		itemCount++;
		// The selection is applied again so that the new row gets its place and size.
		selectRow(selected);
	}

	private TextItem row(int index) {
		int count = 0;
		for (MenuItem item : items) {
			if (item instanceof TextItem) {
				if (count == index) {
					return (TextItem) item;
				}
				count++;
			}
		}
		return null;
	}

	private void selectRow(int index) {
		selected = index;
		if (selected < firstVisible) {
			firstVisible = selected;
		} else if (selected >= firstVisible + pageSize) {
			// With pageSize 4, selecting row 5 gives firstVisible 2, so rows 2 to 5 show.
			firstVisible = selected - pageSize + 1;
		}
		lastVisible = firstVisible + pageSize;
		// row(i) counts only text items, so itemCount must match the rows added through addRow.
		for (int i = 0; i < itemCount; i++) {
			TextItem row = row(i);
			row.selected = i == selected;
			row.width = GameConfig.screenWidth * 2 / 3;
			row.height = 32;
			row.x = (GameConfig.screenWidth - row.width) / 2;
			// Rows outside the page go to y -1000, off screen.
			row.y = i >= firstVisible && i < lastVisible ? 90 + (i - firstVisible) * 40 : -1000;
		}
	}

	public void handlePress() {
		animationFrame = 0;
	}

	public void handleRelease() {
		for (MenuItem item : items) {
			item.setPressed(false);
		}
	}

	public void update() {
		animationFrame++;
	}

	public boolean onButtonEvent(int id, boolean pressed) {
		// 102 moves to the previous row and 103 to the next, both wrapping. With 3 rows, going
		// back from row 0 gives 2.
		if (pressed && itemCount > 0 && (id == 102 || id == 103)) {
			selectRow((selected + (id == 102 ? itemCount - 1 : 1)) % itemCount);
			return true;
		}
		return super.onButtonEvent(id, pressed);
	}

	/** OK takes the selected row. */
	public boolean onConfirm() {
		// The selected row's id arrives as a release, as a tap would deliver it.
		return itemCount > 0 && onButtonEvent(row(selected).id, false);
	}
}
