package dormerix.ui;

import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.core.SkierConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.system.Resources;
import java.util.ArrayList;

/**
 * A menu screen or dialog. One scene is current at a time; while none is, a run has the input.
 * Keys and taps become onButtonEvent(id, pressed) calls: the soft keys are the items
 * confirmItemId and backItemId, left and right are 100 and 101, up and down 102 and 103, and the
 * fire key is onAction.
 */
public class Scene {
	public static final int confirmItemId = 1;
	public static final int backItemId = 2;

	/**
	 * There is only one: show replaces it, and null hands input back to the run.
	 */
	private static Scene current = null;

	public boolean hasBackground = false;
	protected final ArrayList<MenuItem> items = new ArrayList<>();
	private MenuItem touchedItem = null;

	public static void show(Scene scene) {
		current = scene;
	}

	public static Scene getCurrent() {
		return current;
	}

	/** The OK soft key sits at the bottom left and the back one at the bottom right. */
	public void setSoftkeys(Image ok, Image okPressed, Image back, Image backPressed) {
		// Removing first lets setSoftkeys be called again without adding the soft keys twice. A
		// missing item leaves the list as it is.
		items.remove(getItem(confirmItemId));
		items.remove(getItem(backItemId));
		if (ok != null) {
			addItem(new Button(0, GameConfig.screenHeight - ok.getHeight(), ok, okPressed, confirmItemId));
		}
		if (back != null) {
			addItem(new Button(GameConfig.screenWidth - back.getWidth(), GameConfig.screenHeight - back.getHeight(), back, backPressed, backItemId));
		}
	}

	public void addItem(MenuItem item) {
		// An item that already has a listener keeps it.
		if (item.listener == null) {
			item.listener = this;
		}
		items.add(item);
	}

	public MenuItem getItem(int id) {
		for (MenuItem item : items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	public void update() {
	}

	public void render() {
	}

	public boolean onConfirm() {
		return false;
	}

	public boolean onBack() {
		return false;
	}

	public boolean onAction() {
		return onConfirm();
	}

	public boolean pressLeft() {
		return false;
	}

	public boolean pressRight() {
		return false;
	}

	/** A press of the arrows goes to pressLeft and pressRight; a release of a soft key confirms or goes back. */
	public boolean onButtonEvent(int id, boolean pressed) {
		if (pressed) {
			if (id == 100) {
				return pressLeft();
			}
			if (id == 101) {
				return pressRight();
			}
			return false;
		}
		if (id == confirmItemId) {
			MenuItem ok = getItem(confirmItemId);
			// A disabled OK soft key ignores the key as well as taps.
			return ok != null && ok.isEnabled() && onConfirm();
		}
		if (id == backItemId) {
			return onBack();
		}
		return false;
	}

	public void keyEvent(SkierConfig event) {
		// Fire acts only on release; its press does nothing.
		if (event.keyCode == 8) {
			if (!event.pressed) {
				onAction();
			}
			return;
		}
		int id = event.keyCode == GameConfig.menuKey ? confirmItemId
				: event.keyCode == GameConfig.backKey ? backItemId
				: event.keyCode == 2 ? 100 : event.keyCode == 5 ? 101 : event.keyCode == 1 ? 102 : event.keyCode == 6 ? 103 : -1;
		// Only the soft keys show as pressed from a key. The arrows have no item to press.
		if (id == confirmItemId || id == backItemId) {
			MenuItem item = getItem(id);
			if (item != null) {
				item.setPressed(event.pressed);
			}
		}
		if (id != -1) {
			onButtonEvent(id, event.pressed);
		}
	}

	/** A tap goes to the enabled item under it: pressed on the press, released over the same item. */
	public void pointerEvent(PointerEvent event) {
		if (event.type == 1) {
			// Searched from the last item added, so the item drawn on top takes the tap.
			for (int i = items.size() - 1; i >= 0; i--) {
				MenuItem item = items.get(i);
				if (item.isEnabled() && item.contains(event.x, event.y)) {
					touchedItem = item;
					item.setPressed(true);
					item.listener.onButtonEvent(item.id, true);
					return;
				}
			}
		} else if (touchedItem != null) {
			MenuItem item = touchedItem;
			touchedItem = null;
			item.setPressed(false);
			// A release off the item cancels it: the item is unpressed but gets no release event.
			if (item.contains(event.x, event.y)) {
				item.listener.onButtonEvent(item.id, false);
			}
		}
	}

	public void draw() {
		// Resets the clip to the whole screen before anything is drawn.
		Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (hasBackground) {
			Graphics.drawImage(Resources.background, 0, 0, 20);
		}
		// render draws below the items, which are then drawn in the order they were added.
		render();
		for (int i = 0; i < items.size(); i++) {
			items.get(i).draw();
		}
	}
}
