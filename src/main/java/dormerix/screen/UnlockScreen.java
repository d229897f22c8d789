/*
 * Asks whether to unlock one track, showing its name as the title and its price in the message. OK
 * calls Progress.unlock, and both OK and No return to the track picker of the same discipline.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.data.Progress;
import dormerix.system.Layout;
import dormerix.system.Resources;
import dormerix.system.Strings;
import dormerix.ui.Scene;
import dormerix.ui.TextItem;

/** Asks to unlock a track for its price; OK spends the money and unlocks it. */
public final class UnlockScreen extends ConfirmScreen {
	private final int discipline;
	private final int level;

	public UnlockScreen(int discipline, int level) {
		// The dialog spans the full width at the layout's dialog position, with a centred message.
		super(0, Layout.dialogY, GameConfig.screenWidth, Layout.dialogHeight, true);
		this.discipline = discipline;
		this.level = level;
		hasBackground = true;
		// ConfirmScreen.addItem lays out this text item as the title row.
		addItem(new TextItem(GameConfig.texts.get(Strings.language, "TID_TRACKNAME_" + (discipline * 4 + level))));
		setMessage(GameConfig.texts.get(Strings.language, "TID_UNLOCK_FOR") + GameConfig.numbers.format("$" + Progress.getTrackPrice(discipline, level)));
		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyNo, Resources.softkeyNoPressed);
	}

	public boolean onConfirm() {
		// After unlocking, OK returns to the picker just as No does.
		Progress.unlock(discipline, level);
		return onBack();
	}

	public boolean onBack() {
		Scene.show(new TrackScreen(discipline));
		return true;
	}
}
