/*
 * Lets the player cycle through three disciplines with the on-screen arrows or the left and right
 * keys, showing the matching picture, name, title and current money, and opens the track screen
 * for the choice. The chosen index is a static field, so it survives when a new instance is
 * created, such as on return from the summary or track screen. Arrow presses only mark a button
 * pressed. The index changes when onButtonEvent sees the release of id 100 or 101, calls
 * selectPrevious or selectNext, and those call refreshSelection to update the title and the
 * confirm button.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;
import dormerix.ui.Button;
import dormerix.ui.MenuItem;
import dormerix.ui.Scene;
import dormerix.ui.TextBox;
import dormerix.graphics.Graphics;
import dormerix.data.Progress;
import dormerix.system.Resources;
import dormerix.system.Strings;

public final class DisciplineScreen extends MenuScreen {
	/**
	 * Static and shared with TrackScreen, which reads it for track names, prices and the game
	 * view; valid values are 0 to 2, matching disciplineNames.
	 */
	public static int selectedDiscipline = 0;
	
	private TextBox titleBox;

	/**
	 * Text ids indexed by selectedDiscipline; render looks them up in the current language.
	 */
	private String[] disciplineNames = new String[] {
		"TID_SNOWBOARD", "TID_SKIING", "TID_SKIJUMPING"
	};
	
	private boolean unlocked = true;
	
	public DisciplineScreen() {
		this.unlocked = true;
		
		this.hasBackground = true;
		this.setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyBack, Resources.softkeyBackPressed);
		
		// Example: with a 240-pixel screen and 20-pixel arrow images, the right arrow sits at x
		// 216 - 10 = 206 and the left one at 24 - 10 = 14, both just below the header.
		int rightArrowX = 9 * GameConfig.screenWidth / 10 - Resources.arrowLeft.getWidth() / 2;
		int arrowY = Resources.header.getHeight();
		
		// IDs 100 and 101 are the item ids that pressLeft, pressRight and onButtonEvent match for
		// previous and next.
		Button rightArrowBtn = new Button(rightArrowX, arrowY, Resources.arrowRight, Resources.arrowRight, 101);
		rightArrowBtn.setListener(this);
		rightArrowBtn.setDirection(1);
		addItem(rightArrowBtn);

		int leftArrowX = GameConfig.screenWidth / 10 - Resources.arrowRight.getWidth() / 2;
		Button leftArrowBtn = new Button(leftArrowX, arrowY, Resources.arrowLeft, Resources.arrowLeft, 100);
		leftArrowBtn.setListener(this);
		leftArrowBtn.setDirection(-1);
		addItem(leftArrowBtn);

		// The title box starts a sixteenth of the header height down and is three margins shorter
		// than the header, so a 64-pixel header gives y 4 and height 52.
		int titleMargin = Resources.header.getHeight() / 16;
		this.titleBox = new TextBox(true, 0, 0 + titleMargin, GameConfig.screenWidth, 
				Resources.header.getHeight() - 3 * titleMargin);

		// Needs the item with id Scene.confirmItemId to exist already, because refreshSelection
		// fetches it and calls it without a null check.
		this.refreshSelection();
	}

	public final void reset() {
		this.firstVisible = 0;
		this.lastVisible = this.pageSize;
	}

	/**
	 * Sets unlocked to true on each call, so the confirm button is enabled for every discipline
	 * and render shows the discipline name rather than ID_LOCKED.
	 */
	private void refreshSelection() {
		this.unlocked = true;

		titleBox.setText(GameConfig.texts.get(Strings.language, "TID_SELECT_DISCIPLINE"));

		MenuItem continueButton = this.getItem(Scene.confirmItemId);
		continueButton.setEnabled(unlocked);
	}

	public final void render() {
		// Only the picture for the current index is drawn, and a missing image is skipped; the
		// header is drawn afterwards so it lies on top.
		if (selectedDiscipline == 0) {
			if (Resources.snowboardImage != null) {
				Graphics.drawImage(Resources.snowboardImage, GameConfig.screenWidth / 2, GameConfig.screenHeight, 33);
			}
		} else if (selectedDiscipline == 1) {
			if (Resources.skiingImage != null) {
				Graphics.drawImage(Resources.skiingImage, GameConfig.screenWidth / 2, GameConfig.screenHeight, 33);
			}
		} else if (selectedDiscipline == 2) {
			if (Resources.skiJumpingImage != null) {
				Graphics.drawImage(Resources.skiJumpingImage, GameConfig.screenWidth / 2, GameConfig.screenHeight, 33);
			}
		}

		Graphics.drawImage(Resources.header, GameConfig.screenWidth / 2, 0, 17);
		
		int centerX = GameConfig.screenWidth >> 1;
		// The name is centred between the arrows, half an arrow height below the header.
		int nameY = Resources.header.getHeight() + Resources.arrowRight.getHeight() / 2;
		TextRenderer.drawString(GameConfig.texts.get(Strings.language, this.unlocked ? 
				this.disciplineNames[selectedDiscipline] : "ID_LOCKED"), centerX, nameY, 3, 0);

		titleBox.draw();

		// Money is read from Progress on every frame, so a change made on another screen shows
		// here without a refresh.
		int money = Progress.money;
		TextRenderer.drawString(GameConfig.numbers.format("$" + money), 
				GameConfig.screenWidth / 10, 8 * GameConfig.screenHeight / 10, 3, 0);
	}

	public final boolean onBack() {
		Scene.show(new InfoScreen());
		return true;
	}

	public final boolean onConfirm() {
		Scene.show(new TrackScreen(selectedDiscipline));
		return true;
	}

	/**
	 * Wraps from 2 back to 0, so three presses return to the same discipline.
	 */
	public final boolean selectNext() {
		selectedDiscipline++;
		if (selectedDiscipline >= 3) {
			selectedDiscipline = 0;
		}
		this.refreshSelection();
		return true;
	}

	/**
	 * Wraps from 0 up to 2, the last index in disciplineNames.
	 */
	public final boolean selectPrevious() {
		selectedDiscipline--;
		if (selectedDiscipline < 0) {
			selectedDiscipline = 2;
		}
		this.refreshSelection();
		return true;
	}

	public final boolean onAction() {
		return onConfirm();
	}

	/**
	 * Only marks the previous arrow as pressed; the discipline changes when the release reaches
	 * onButtonEvent.
	 */
	public final boolean pressLeft() {
		MenuItem prevButton = this.getItem(100);
		if (prevButton != null) {
			prevButton.setPressed(true);
			return true;
		}
		return false;
	}

	public final boolean pressRight() {
		MenuItem nextButton = this.getItem(101);
		if (nextButton != null) {
			nextButton.setPressed(true);
			return true;
		}
		return false;
	}

	/**
	 * The base class gets the event first, and if it handles it the arrows are ignored. A press
	 * never changes the index here and returns false unless the base class took it.
	 */
	public final boolean onButtonEvent(int id, boolean isPressed) {
		if (super.onButtonEvent(id, isPressed)) {
			return true;
		}
		
		// handleRelease runs on every release the base class did not take, before the id is
		// checked.
		if (!isPressed) {
			handleRelease();
			
			if (id == 100) {
				selectPrevious();
				return true;
			} else if (id == 101) {
				selectNext();
				return true;
			}
		}
		return false;
	}
}
