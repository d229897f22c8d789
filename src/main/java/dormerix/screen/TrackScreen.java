/*
 * Lets the player pick one of four tracks for the discipline chosen on DisciplineScreen, showing
 * its map with a marker, the track name, an unlock or price message and the money. The chosen
 * level is a static field, kept across instances and read by onConfirm. refreshInfo decides after
 * each change whether confirm is enabled; onConfirm then either starts an unlocked track by
 * creating that discipline's game view and showing the start screen, or opens the unlock screen.
 * Level changes come only from arrow releases handled in onButtonEvent.
 */
package dormerix.screen;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;
import dormerix.ui.Button;
import dormerix.ui.MenuItem;
import dormerix.ui.Scene;
import dormerix.ui.TextBox;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.data.Progress;
import dormerix.game.GameView;
import dormerix.session.GameScene;
import dormerix.skiing.Game;
import dormerix.skiing.SkiingCanvas;
import dormerix.system.Layout;
import dormerix.system.Resources;
import dormerix.system.Strings;

public final class TrackScreen extends MenuScreen {
	/**
	 * Set by the constructor and used only for the map file and the marker table; names, prices
	 * and the game view use DisciplineScreen.selectedDiscipline.
	 */
	private int discipline = 0;
	/**
	 * Static, range 0 to 3; it survives between instances, so coming back shows the last level
	 * picked.
	 */
	public static int selectedLevel = 0;
	/**
	 * Global track index, discipline times four plus level, set when a track starts.
	 */
	public static int trackNumber = 0;

	private Image mapImage;
	private Image markerImage;
	private boolean playable = true;
	private TextBox trackInfoBox;

	/**
	 * Rows are disciplines and columns are levels, both indexed by the static selections.
	 */
	private String[][] trackNames = new String[][] {
		{"TID_TRACKNAME_0", "TID_TRACKNAME_1", "TID_TRACKNAME_2", "TID_TRACKNAME_3"},
		{"TID_TRACKNAME_4", "TID_TRACKNAME_5", "TID_TRACKNAME_6", "TID_TRACKNAME_7"},
		{"TID_TRACKNAME_8", "TID_TRACKNAME_9", "TID_TRACKNAME_10", "TID_TRACKNAME_11"}
	};

	private String[][] unlockTextIds = new String[][] {
		{"TID_UNLOCKED_TRACK_0", "TID_UNLOCKED_TRACK_1", "TID_UNLOCKED_TRACK_2", "TID_UNLOCKED_TRACK_3"},
		{"TID_UNLOCKED_TRACK_4", "TID_UNLOCKED_TRACK_5", "TID_UNLOCKED_TRACK_6", "TID_UNLOCKED_TRACK_7"},
		{"TID_UNLOCKED_TRACK_8", "TID_UNLOCKED_TRACK_9", "TID_UNLOCKED_TRACK_10", "TID_UNLOCKED_TRACK_11"}
	};

	public TrackScreen(int discipline) {
		this.discipline = discipline;
		
		this.hasBackground = true;
		
		// The map file number is discipline + 1, so discipline 0 loads /world_1_map.png.
		String mapPath = "/world_" + (this.discipline + 1) + "_map.png";
		
		mapImage = ImageLoader.load(mapPath);
		markerImage = ImageLoader.load("/current_level.png");
		
		setSoftkeys(Resources.softkeyOk, Resources.softkeyOkPressed, Resources.softkeyBack, Resources.softkeyBackPressed);
		
		int rightArrowX = 11 * GameConfig.screenWidth / 12 - Resources.arrowRight.getWidth() / 2;
		// Falls back to a quarter of the screen height when the map image did not load, the same
		// fallback render uses for the track name.
		int arrowY = mapImage != null ? mapImage.getHeight() : GameConfig.screenHeight / 4;
		
		Button rightArrowBtn = new Button(rightArrowX, arrowY, Resources.arrowRight, Resources.arrowRight, 101);
		rightArrowBtn.setListener(this);
		rightArrowBtn.setDirection(1);
		addItem(rightArrowBtn);

		int leftArrowX = GameConfig.screenWidth / 12 - Resources.arrowLeft.getWidth() / 2;
		Button leftArrowBtn = new Button(leftArrowX, arrowY, Resources.arrowLeft, Resources.arrowLeft, 100);
		leftArrowBtn.setListener(this);
		leftArrowBtn.setDirection(-1);
		this.addItem(leftArrowBtn);

		int titleMargin = Resources.header.getHeight() / 16;
		// Places the info box above the softkeys: with a 320-pixel screen, 20-pixel softkeys and a
		// 64-pixel header the margin is 4, y is 320 - 30 - 64 + 4 = 230 and the height is 52.
		trackInfoBox = new TextBox(true, 0, GameConfig.screenHeight - 3 * Resources.softkeyOk.getHeight() / 2 - 
				Resources.header.getHeight() + titleMargin, GameConfig.screenWidth, Resources.header.getHeight() - 3 * titleMargin);

		this.refreshInfo();
	}

	private void refreshInfo() {
		// Three outcomes: an unlocked track shows its unlock text, an affordable locked one shows
		// its price, and one the player cannot afford shows the money needed and disables confirm.
		playable = true;

		boolean isUnlocked = Progress.isTrackUnlocked(DisciplineScreen.selectedDiscipline, selectedLevel);
		
		if (isUnlocked) {
			trackInfoBox.setText(GameConfig.texts.get(Strings.language, 
					unlockTextIds[DisciplineScreen.selectedDiscipline][selectedLevel]));
		} else {
			boolean canUnlock = Progress.canAffordTrack(DisciplineScreen.selectedDiscipline, selectedLevel);
			if (canUnlock) {
				int unlockCost = Progress.getTrackPrice(DisciplineScreen.selectedDiscipline, selectedLevel);
				trackInfoBox.setText(GameConfig.texts.get(Strings.language, "TID_YOU_CAN_UNLOCK_FOR")
					+ GameConfig.numbers.format(String.valueOf(unlockCost)));
			} else {
				this.playable = false;
				int requiredMoney = Progress.getTrackPrice(DisciplineScreen.selectedDiscipline, selectedLevel);
				trackInfoBox.setText(GameConfig.texts.get(Strings.language, "TID_YOU_NEED_MONEY")
					+ GameConfig.numbers.format(String.valueOf(requiredMoney)));
			}
		}

		// Fetched without a null check, so the confirm item must already exist when this runs.
		MenuItem continueButton = this.getItem(Scene.confirmItemId);
		continueButton.setEnabled(playable);
	}

	public final void reset() {
		this.firstVisible = 0;
		this.lastVisible = this.pageSize;
	}

	public final void render() {
		int baseX = GameConfig.screenWidth / 2;
		// markerImage is read without a null check, so /current_level.png must load; without a map
		// the base stays at the screen centre and no marker is drawn.
		int baseY = markerImage.getHeight() / 2;

		if (mapImage != null) {
			// Centres the map, e.g. a 200-pixel map on a 240-pixel screen starts at x 20; the
			// Layout marker offsets are added to that corner.
			baseX = GameConfig.screenWidth / 2 - mapImage.getWidth() / 2;
			baseY = markerImage.getHeight() / 2;
			Graphics.drawImage(mapImage, baseX, baseY, 20);
		}

		if (mapImage != null) {
			if (discipline == 0) {
				Graphics.drawImage(markerImage, baseX + Layout.world1MarkerX[selectedLevel], baseY + Layout.world1MarkerY[selectedLevel], 33);
			} else if (discipline == 1) {
				Graphics.drawImage(markerImage, baseX + Layout.world2MarkerX[selectedLevel], baseY + Layout.world2MarkerY[selectedLevel], 33);
			} else if (discipline == 2) {
				Graphics.drawImage(markerImage, baseX + Layout.world3MarkerX[selectedLevel], baseY + Layout.world3MarkerY[selectedLevel], 33);
			}
		}

		TextRenderer.drawString(GameConfig.texts.get(Strings.language, 
				this.trackNames[DisciplineScreen.selectedDiscipline][selectedLevel]), 
				GameConfig.screenWidth >> 1, 
				(mapImage != null ? mapImage.getHeight() : GameConfig.screenHeight / 4) + Resources.arrowLeft.getHeight() / 2, 3, 0);

		// Resets the clip to the whole screen before the info box and money are drawn.
		Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		trackInfoBox.draw();

		// Draw money
		int money = Progress.money;
		int moneyX = 9 * GameConfig.screenWidth / 10;
		int moneyY = 1 * GameConfig.screenHeight / 10;
		TextRenderer.drawString(GameConfig.numbers.format("$" + money), moneyX, moneyY, 3, 0);
	}

	public final boolean onBack() {
		Scene.show(new DisciplineScreen());
		return true;
	}

	public final boolean onConfirm() {
		// A locked but affordable track still counts as playable, so confirm leads to
		// UnlockScreen; one the player cannot afford returns false at once.
		if (playable) {
			Game.selectedTrack = selectedLevel;
			Game.gameStarted = 0;

			boolean isUnlocked = Progress.isTrackUnlocked(DisciplineScreen.selectedDiscipline, selectedLevel);
			
			if (isUnlocked) {
				// Each discipline owns four consecutive track numbers
				if (DisciplineScreen.selectedDiscipline == 1) {
					Game.selectedTrack = selectedLevel + 4;
					trackNumber = selectedLevel + 4;
					Game.gameStarted = 0;
					// The chosen view is stored in GameConfig.gameView, the same field QuitScreen
					// stops.
					GameConfig.gameView = new SkiingCanvas();
				} else if (DisciplineScreen.selectedDiscipline == 0) {
					Game.selectedTrack = selectedLevel;
					trackNumber = selectedLevel;
					Game.gameStarted = 0;
					GameConfig.gameView = new GameView();
				} else if (DisciplineScreen.selectedDiscipline == 2) {
					// Example: discipline 2 at level 3 gives track 8 + 3 = 11.
					Game.selectedTrack = selectedLevel + 8;
					trackNumber = selectedLevel + 8;
					Game.gameStarted = 0;
					GameConfig.gameView = new GameScene();
				}
				Scene.show(new StartScreen());
				return true;
			} else {
				// Falls through to return false after showing the unlock screen, unlike the start
				// path, which returns true.
				Scene.show(new UnlockScreen(DisciplineScreen.selectedDiscipline, selectedLevel));
			}
		}
		return false;
	}

	public final boolean selectNext() {
		selectedLevel++;
		// Wraps 3 back to 0 across the four levels that each row of the name tables holds.
		if (selectedLevel >= 4) {
			selectedLevel = 0;
		}
		this.refreshInfo();
		return true;
	}

	public final boolean selectPrevious() {
		selectedLevel--;
		if (selectedLevel < 0) {
			selectedLevel = 3;
		}
		this.refreshInfo();
		return true;
	}

	public final boolean onAction() {
		return onConfirm();
	}

	/**
	 * A press is passed to handlePress before the base class sees the event. The level changes
	 * only on release of id 100 or 101.
	 */
	public final boolean onButtonEvent(int id, boolean isPressed) {
		if (isPressed) {
			handlePress();
		}
		
		if (super.onButtonEvent(id, isPressed)) {
			return true;
		}
		
		// handleRelease runs on every release the base class did not take, even for ids other than
		// 100 and 101.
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
