/*
 * Turns touches and keys into rider actions and draws the touch buttons and menu bar over the
 * frame that GameController renders. onEnter builds a fresh controller through init, starts a run
 * for the track chosen on TrackScreen and fills in split times. onTick passes steering and lean to
 * the Camera, and paint renders the world and then the overlay. The pressed flags are shared: the
 * input handlers set and clear them, and paint uses them to pick pressed or normal images. Opening
 * the ExitScreen pauses the view and its audio.
 */
package dormerix.game;

import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.core.SkierConfig;
import dormerix.canvas.GameCanvas;
import dormerix.graphics.Graphics;
import dormerix.input.Input;
import dormerix.ui.Scene;
import dormerix.screen.ExitScreen;
import dormerix.screen.TrackScreen;
import dormerix.system.Resources;
import java.util.Random;

public final class GameView extends GameCanvas {
	private boolean paused = false;

	/**
	 * Number of logic passes per onTick call; at 1.0 the loop runs exactly once.
	 */
	private static float speedFactor = 1.0f;
	
	public final void onPointer( final PointerEvent event ) {
		// Input is ignored until a controller and its Camera exist, and while any scene is on top.
		if (GameController.instance == null || GameController.instance.getSkierLogic() == null) {
			return;
		}
		
		if(Scene.getCurrent() != null)
			return;
		
		// Type 1 is handled as a press and every other type as a release. A press first clears all
		// flags, so only the button under the pointer stays lit.
		if(event.type == 1) {			
			clearButtons();
			
			// Each hit box is the size of the button image. The left box starts a fifteenth of the
			// width from the left edge, and the right box ends the same distance from the right
			// edge. The upper row is centred on 21/28 of the height. On a 240 px wide screen, the
			// left box starts at x 16 and the right box ends at x 224.
			if(event.y >= 21*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 && event.y <= 21*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 + Resources.upperLeftButtons[0].getHeight())
			{
				if(event.x >= GameConfig.screenWidth/15 && event.x <= GameConfig.screenWidth/15 + Resources.upperLeftButtons[0].getWidth())			
				{
					leftPressed= true;
				}
				else if(event.x >= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() && event.x <= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() + Resources.upperLeftButtons[0].getWidth())			
				{
					rightPressed= true;
				}
			}
			
			// The lower row is centred on 12/28 of the height, where it is drawn.
			if(event.y >= 12*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 && event.y <= 12*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 + Resources.upperLeftButtons[0].getHeight())
			{
				if(event.x >= GameConfig.screenWidth/15 && event.x <= GameConfig.screenWidth/15 + Resources.upperLeftButtons[0].getWidth())			
				{
					// Push-off happens only when the Camera allows it, but the flag is still set
					// so the pressed image shows.
					upPressed = true;
					if(GameController.instance.getSkierLogic().canPushOff())
						GameController.instance.getSkierLogic().pushOff();
				}
				else if(event.x >= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() && event.x <= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() + Resources.upperLeftButtons[0].getWidth())			
				{
					// Lands while the rider is on the course; otherwise starts the countdown from
					// the current total time.
					downPressed = true;
					if(GameController.instance.getSkierLogic().isActive())
						GameController.instance.getSkierLogic().land();
					else
						GameController.instance.getSkierLogic().startCountdown(GameController.instance.totalMillis);
				}
			}
			
			/* Touch outside the menu button */
			if(Scene.getCurrent() != null 
			|| GameController.instance.getSkierLogic().getState() == 0
			|| event.y <= GameConfig.screenHeight - Resources.bottomBar.getHeight()
			|| event.x <= GameConfig.screenWidth - Resources.bottomBar.getWidth()) {
				// A press outside the bottom-right bar, or any press in state 0, starts the
				// countdown and returns. Only a press inside the bar in a nonzero state arms
				// menuPressed for the release.
				GameController.instance.getSkierLogic().startCountdown(GameController.instance.totalMillis);
				return;
			}
			
			menuPressed = true;
		}
		else { // RELEASED
			/* Menu button clicked - open menu screen */
			if(Scene.getCurrent() == null 
			&& GameController.instance.getSkierLogic().getState() != 0
			&& menuPressed 
			&& event.y > GameConfig.screenHeight - Resources.bottomBar.getHeight()
			&& event.x > GameConfig.screenWidth - Resources.bottomBar.getWidth()) {
				// The menu opens only when the press was armed and the release is still inside the
				// bar, so sliding off before lifting cancels it.
				menuPressed = false;
				
				pauseGame();
				
				Scene.show(new ExitScreen());				
				return;
			}
			
			// Any other release clears every flag. The hit tests below then clear the flag of the
			// button under the pointer once more.
			clearButtons();
			
			if(event.y >= 21*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 && event.y <= 21*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 + Resources.upperLeftButtons[0].getHeight())
			{
				if(event.x >= GameConfig.screenWidth/15 && event.x <= GameConfig.screenWidth/15 + Resources.upperLeftButtons[0].getWidth())			
				{
					leftPressed= false;
				}
				else if(event.x >= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() && event.x <= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() + Resources.upperLeftButtons[0].getWidth())			
				{
					rightPressed= false;
				}
			}
			
			if(event.y >= 12*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 && event.y <= 12*GameConfig.screenHeight/28-Resources.upperLeftButtons[0].getHeight()/2 + Resources.upperLeftButtons[0].getHeight())
			{
				if(event.x >= GameConfig.screenWidth/15 && event.x <= GameConfig.screenWidth/15 + Resources.upperLeftButtons[0].getWidth())			
				{
					upPressed = false;
				}
				else if(event.x >= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() && event.x <= GameConfig.screenWidth-GameConfig.screenWidth/15-Resources.upperLeftButtons[0].getWidth() + Resources.upperLeftButtons[0].getWidth())			
				{
					downPressed = false;
				}
			}
		}
	}
	
	/**
	 * Also resets the start-bar flag, which paint and onKey read.
	 */
	private static void clearButtons() {
		rightPressed= false;
		leftPressed= false;
		downPressed= false;
		upPressed= false;
		
		menuPressed = false;
		startPressed = false;
	}
	
	public final void onKey( final SkierConfig event ) {
		if (GameController.instance == null || GameController.instance.getSkierLogic() == null) {
			return;
		}
		
		if( event.pressed ) {
			// In state 0, the back key cancels through the Camera and clears the start-bar flag.
			if(GameController.instance.getSkierLogic().getState() == 0
			&& event.keyCode == GameConfig.backKey) {
				GameController.instance.getSkierLogic().cancel();
				startPressed = false;				
				return;
			}
			
			// Key code 6 lands while the rider is on the course, as the lower right button does;
			// otherwise it starts the countdown only in state 1.
			if( event.keyCode == 6 ) {
				if( GameController.instance.getSkierLogic().isActive() ) {
					GameController.instance.getSkierLogic().land();
					return;
				}
				if( GameController.instance.getSkierLogic().getState() == 1 ) {
					GameController.instance.getSkierLogic().startCountdown(GameController.instance.totalMillis);
					return;
				}
			}
			else if( event.keyCode == 1 ) {
				// Key code 1 pushes off when the Camera allows it, as the upper left button does.
				if( GameController.instance.getSkierLogic().canPushOff() ) {
					GameController.instance.getSkierLogic().pushOff();
					return;
				}
			}
			/* Menu button pressed */
			else if(Scene.getCurrent() == null 
			&& GameController.instance.getSkierLogic().getState() != 0
			&& event.keyCode == GameConfig.menuKey) {
				// As with touch, the press only arms the menu; the release pauses and opens the
				// ExitScreen.
				menuPressed = true;
				return;
			}
		}
		/* Menu button released - open menu screen */
		else if(Scene.getCurrent() == null 
		&& GameController.instance.getSkierLogic().getState() != 0
		&& event.keyCode == GameConfig.menuKey) {
			menuPressed = false;
			pauseGame();				
			Scene.show(new ExitScreen());
		}
	}

	/**
	 * Replaces any existing controller and runs startGame, so each call, including the one on
	 * every onEnter, reloads all packs and data files.
	 */
	public final int init() {
		GameController.instance = new GameController();
		GameController.instance.startGame();
		return 1;
	}

	public final int onLoad( final String fileName ) {
		return super.onLoad(fileName);
	}

	public final int onUnload( final String fileName ) {
		return super.onUnload(fileName);
	}

	public final int onEnter( final String fileName ) {
		init();
		paused = false; // a run quit from the pause menu is entered again from StartScreen
		
		GameConfig.state = 4;

		GameController.instance.startRun(0, TrackScreen.trackNumber); // player id, mission id
		// Stats are initialised again after startRun, and the Camera is reset once more after the
		// reset inside startRun.
		GameController.instance.getStats().init(1);

		GameController.instance.getSkierLogic().reset();
		
		final Tracks tracks = GameController.instance.getTracks();
		// The split times use the track for TrackScreen.selectedLevel, while the run was started
		// with TrackScreen.trackNumber.
		final Track track = tracks.getTrack(0, TrackScreen.selectedLevel);

		if( track != null ) {
			final Stats stats = GameController.instance.getStats();

			// Both ends of the interpolation are maxTime, so each split is maxTime plus an offset
			// from -500 to -251. With maxTime 60000, every split lands between 59500 and 59749.
			float progressBestTime = track.maxTime;
			float progressMaxTime = track.maxTime;

			final int splitCount = 20;

			final Random random = new Random();

			// Slots 1 to 19 are filled here; slot 0 is written by saveResults.
			for (int splitIndex=1; splitIndex<splitCount; splitIndex++) {
				final float progress = ((float)splitIndex)/((float)splitCount);

				final float randomTime = random.nextInt(250) - 500;
				float time = progressBestTime * progress + (progressMaxTime * (1.0f - progress)) + randomTime;

				stats.splits[splitIndex] = (int)time;
			}
		}

		return super.onEnter(fileName);
	}

	public final void onTick( final long timestamp ) {
		// The timestamp is stored as both seconds and milliseconds; render() adds the millisecond
		// value to totalMillis.
		for (int passNo=0; passNo<speedFactor; passNo++) {
			if (GameController.instance != null) {
				GameController.instance.elapsedSeconds = ((float)timestamp) / 1000.0f;
				GameController.instance.elapsedMillis = (int)(timestamp);
				
				// One steering call is made on every pass: left while the left input is down and
				// right otherwise. The right input chooses between leaning forward and leaning
				// back.
				if (GameConfig.isLeftDown()) {
					GameController.instance.getSkierLogic().steerLeft();
				}
				else {		
					GameController.instance.getSkierLogic().steerRight();
				}
				
				// Update skis lean
				if (GameConfig.isRightDown()) {
					GameController.instance.getSkierLogic().leanForward();
				}
				else {
					GameController.instance.getSkierLogic().leanBack();
				}
			}
		}
	}

	public final void paint() {
		try {
		if( GameController.instance != null )
			GameController.instance.render();

		if ( !paused ) {
			if(Scene.getCurrent() == null) {
				// In state 0, the start bar is drawn at the bottom left. In any other state, the
				// menu bar sits in the bottom-right corner, matching the hit area that onPointer
				// tests.
				if(GameController.instance.getSkierLogic().getState() == 0) {
					if(startPressed)
						Graphics.drawImage(Resources.menuBarOpen, 0, GameConfig.screenHeight - Resources.bottomBarPressed.getHeight(), 0); 
					else
						Graphics.drawImage(Resources.menuBar, 0, GameConfig.screenHeight - Resources.bottomBar.getHeight(), 0);
				}
				else {
					if(menuPressed)
						Graphics.drawImage(Resources.bottomBarPressed, GameConfig.screenWidth - Resources.bottomBarPressed.getWidth(), GameConfig.screenHeight - Resources.bottomBarPressed.getHeight(), 0);
					else
						Graphics.drawImage(Resources.bottomBar, GameConfig.screenWidth - Resources.bottomBar.getWidth(), GameConfig.screenHeight - Resources.bottomBar.getHeight(), 0);
				}
				// Touch buttons are drawn only while the rider is on the course and touch controls
				// are on. Each is drawn on the same centre line as its hit box.
				if(GameConfig.touchControls && GameController.instance.getSkierLogic().isActive())
				{
					if(leftPressed)
						Graphics.drawImage(Resources.upperLeftButtons[1], GameConfig.screenWidth/15 , 21*GameConfig.screenHeight/28, 6);
					else
						Graphics.drawImage(Resources.upperLeftButtons[0], GameConfig.screenWidth/15 , 21*GameConfig.screenHeight/28, 6);
					
					if(rightPressed)
						Graphics.drawImage(Resources.upperRightButtons[1], GameConfig.screenWidth-GameConfig.screenWidth/15 , 21*GameConfig.screenHeight/28, 10);
					else
						Graphics.drawImage(Resources.upperRightButtons[0], GameConfig.screenWidth-GameConfig.screenWidth/15 , 21*GameConfig.screenHeight/28, 10);
					
					if(upPressed)
						Graphics.drawImage(Resources.lowerLeftButtons[1], GameConfig.screenWidth/15 , 12*GameConfig.screenHeight/28, 6);
					else
						Graphics.drawImage(Resources.lowerLeftButtons[0], GameConfig.screenWidth/15 , 12*GameConfig.screenHeight/28, 6);
					
					if(downPressed)
						Graphics.drawImage(Resources.lowerRightButtons[1], GameConfig.screenWidth-GameConfig.screenWidth/15 , 12*GameConfig.screenHeight/28, 10);
					else
						Graphics.drawImage(Resources.lowerRightButtons[0], GameConfig.screenWidth-GameConfig.screenWidth/15 , 12*GameConfig.screenHeight/28, 10);
				}	  				
			}
		}
			// Input is flushed after each painted frame. An exception anywhere in the block is
			// swallowed, and that frame's flush is then skipped.
			Input.flush();
		}catch ( Exception e ) {
		}
	}	
	
	public final boolean isPaused() {
		return paused;
	}
	/**
	 * Clearing menuPressed keeps the bar from being drawn pressed once the menu closes.
	 */
	private void pauseGame() {
		paused = true;
		
		menuPressed = false;
				
		GameConfig.audio.pause();
	}
	
	public final void resumeGame() {
		paused = false;
		
		menuPressed = false;
	}
}
