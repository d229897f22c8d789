/*
 * Asks the player to confirm wiping saved data. Confirming clears records, statistics, settings
 * and game flags, then shows the Strings scene; the back key, labelled No, shows the same scene
 * without clearing anything.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.ui.Scene;
import dormerix.ui.TextItem;
import dormerix.data.Records;
import dormerix.data.Stats;
import dormerix.system.Layout;
import dormerix.system.Resources;
import dormerix.system.Strings;

public final class ResetDataScreen extends ConfirmScreen {
	public ResetDataScreen() {
		super(0, Layout.dialogY, GameConfig.screenWidth, Layout.dialogHeight, false);

		reset();
		
		this.hasBackground = true;
		
		addItem(new TextItem(GameConfig.texts.get(Strings.language, "OPTIONS_RESETAPP_DATA")));
				
		setMessage(GameConfig.texts.get(Strings.language, "RESET_APPLICATION_TB"));

		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyNo, Resources.softkeyNoPressed);
	}

	public final boolean onBack() {
		Scene.show(new Strings());
		return true;
	}

	public final boolean onConfirm() {
        // All four stores are cleared before the next scene is built, so that scene is created
        // from the reset state.
        Records.clear();
        Stats.clear();
        Strings.resetSettings();
        GameFlags.reset();
        
        Scene.show(new Strings());
        
		return true;
	}
}
