/*
 * Connects the platform canvas to the skiing game: on entering, it builds a new Game, loads its
 * assets and starts track 0, and on each tick it passes the elapsed time and the held left, right
 * and fire inputs to the skier. Painting renders the game and, while not paused and with no scene
 * shown, draws the menu button and touch arrows over it. The pointer and key handlers turn touches
 * and keys into boost, start, arrow and menu flags on the shared canvas state, and releasing the
 * menu control stops audio and opens the exit screen. Each handler ends by passing the event to
 * the parent canvas, except where it returns early.
 */
package dormerix.skiing;

import dormerix.canvas.GameCanvas;
import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.core.SkierConfig;
import dormerix.effects.Effects;
import dormerix.graphics.Graphics;
import dormerix.ui.Scene;
import dormerix.screen.ExitScreen;
import dormerix.system.Resources;

public final class SkiingCanvas extends GameCanvas
{

    /**
     * True while the exit screen is open. It hides the menu button and arrows until resumeGame.
     */
    private boolean paused = false;

    public final void paint()
    {
        // Rendering and overlays share one try, so an exception in any of them is printed and the
        // parent paint still runs.
        try
        {
            if (Game.instance != null)
            {
                Game.instance.render();
            }
            if (!paused && Scene.getCurrent() == null)
            {
                // The pressed image is shown while the menu flag is set; subtracting the image
                // size anchors it to the bottom-right corner.
                if (GameCanvas.menuPressed)
                {
                    Graphics.drawImage(Resources.menuButtonPressed, GameConfig.screenWidth - Resources.menuButtonPressed.getWidth(), GameConfig.screenHeight - Resources.menuButtonPressed.getHeight(), 0);
                } else
                {
                    Graphics.drawImage(Resources.menuButton, GameConfig.screenWidth - Resources.menuButton.getWidth(), GameConfig.screenHeight - Resources.menuButton.getHeight(), 0);
                }
                // Arrows are drawn only with touch controls on and while the skier is riding, at
                // height 19 * screenHeight / 28, the same height onPointer tests against.
                if (GameConfig.touchControls && Game.instance.getSkier().isRiding())
                {
                    if (GameCanvas.leftPressed)
                    {
                    	Graphics.drawImage(Resources.leftArrow[1], 0, 19 * GameConfig.screenHeight / 28, 6);
                    } else
                    {
                    	Graphics.drawImage(Resources.leftArrow[0], 0, 19 * GameConfig.screenHeight / 28, 6);
                    }
                    if (GameCanvas.rightPressed)
                    {
                    	Graphics.drawImage(Resources.rightArrow[1], GameConfig.screenWidth, 19 * GameConfig.screenHeight / 28, 10);
                    } else
                    {
                    	Graphics.drawImage(Resources.rightArrow[0], GameConfig.screenWidth, 19 * GameConfig.screenHeight / 28, 10);
                    }
                }
            }
            // Effects are drawn after the overlays, so they appear above the menu button and
            // arrows whether or not the game is paused.
            Effects.draw();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        super.paint();
    }

    /**
     * Events of type 1 choose an action by where they land. Other events act only when they end a
     * menu press over the menu button; otherwise they clear all input flags.
     */
    public final void onPointer(PointerEvent event)
    {
        if (Game.instance == null || Game.instance.getSkier() == null)
        {
            return;
        }
        if (event.type == 1)
        {
            // vertical band of the on-screen arrows
            int arrowTop = 19 * GameConfig.screenHeight / 28 - Resources.leftArrow[0].getHeight() / 2;
            int arrowBottom = arrowTop + Resources.leftArrow[0].getHeight();
            int arrowWidth = Resources.leftArrow[0].getWidth();
            int rightArrowLeft = GameConfig.screenWidth - arrowWidth;
            // Inside the band, the arrow widths at each edge set the left or right flag. A touch
            // between them clears input, then boosts while riding or starts the run otherwise. The
            // band is tested even when the arrows are not drawn.
            if (event.y >= arrowTop && event.y <= arrowBottom)
            {
                if (event.x <= arrowWidth)
                {
                    GameCanvas.leftPressed = true;
                } else
                if (event.x >= rightArrowLeft)
                {
                    GameCanvas.rightPressed = true;
                } else
                {
                    resetInput();
                    if (Game.instance.getSkier().isRiding())
                    {
                        Game.instance.getSkier().activateBoost();
                    } else
                    {
                        Game.instance.getSkier().start(Game.instance.currentTime);
                    }
                }
            }
            else
            if (Scene.getCurrent() == null && event.y > GameConfig.screenHeight - Resources.menuButton.getHeight() && event.x > GameConfig.screenWidth - Resources.menuButton.getWidth())
            {
                // Only the flag is set here; the menu acts when a later event of another type ends
                // over the same button.
                GameCanvas.menuPressed = true;
            } else
            if (Scene.getCurrent() == null && event.y > GameConfig.screenHeight - Resources.startButton.getHeight() && event.x < Resources.startButton.getWidth())
            {
                // The start button sits at the bottom-left; pressing it readies the skier and
                // returns before the parent sees the event.
                GameCanvas.startPressed = true;
                Game.instance.getSkier().setReady();
                return;
            } else
            {
                resetInput();
                // A touch anywhere else clears input, then boosts if it lands inside the HUD
                // button while riding. Otherwise it starts the run only when y is greater than 0,
                // so a touch at y 0 just clears input.
                if (event.y > Hud.buttonTop && event.y < Hud.buttonBottom && event.x > Hud.buttonLeft && event.x < Hud.buttonRight && Game.instance.getSkier().isRiding())
                {
                    Game.instance.getSkier().activateBoost();
                } else
                if (event.y > 0)
                {
                    Game.instance.getSkier().start(Game.instance.currentTime);
                }
            }
        } else
        if (Scene.getCurrent() == null && GameCanvas.menuPressed && event.y > GameConfig.screenHeight - Resources.menuButton.getHeight() && event.x > GameConfig.screenWidth - Resources.menuButton.getWidth())
        {
            GameCanvas.menuPressed = false;
            // Stops all audio and sets paused before the exit screen is shown.
            pauseGame();
            Scene.show(new ExitScreen());
        } else
        {
            resetInput();
        }
        super.onPointer(event);
    }

    /**
     * Clears all six shared direction and button flags at once.
     */
    private static void resetInput()
    {
        GameCanvas.rightPressed = false;
        GameCanvas.leftPressed = false;
        GameCanvas.downPressed = false;
        GameCanvas.upPressed = false;
        GameCanvas.menuPressed = false;
        GameCanvas.startPressed = false;
    }

    /**
     * Key 6 boosts while riding and otherwise starts only when the skier's state is 1. The menu
     * key sets the flag when pressed, and on release it pauses and opens the exit screen whether
     * or not the press was seen.
     */
    public final void onKey(SkierConfig event)
    {
        if (Game.instance == null || Game.instance.getSkier() == null)
        {
            return;
        }
        if (event.pressed)
        {
            if (event.keyCode == 6)
            {
                if (Game.instance.getSkier().isRiding())
                {
                    Game.instance.getSkier().activateBoost();
                } else
                if (Game.instance.getSkier().getState() == 1)
                {
                    Game.instance.getSkier().start(Game.instance.currentTime);
                }
            } else
            if (Scene.getCurrent() == null && event.keyCode == GameConfig.menuKey)
            {
                GameCanvas.menuPressed = true;
            }
        }
        else if (Scene.getCurrent() == null && event.keyCode == GameConfig.menuKey)
        {
            GameCanvas.menuPressed = false;
            pauseGame();
            Scene.show(new ExitScreen());
        }
        super.onKey(event);
    }

    /**
     * Replaces Game.instance with a newly loaded Game each time it runs, and returns 1.
     */
    public final int init()
    {
        Game.instance = new Game();
        Game.instance.loadAssets();
        return 1;
    }

    public final int onLoad(String name)
    {
        return super.onLoad(name);
    }

    public final int onUnload(String name)
    {
        return super.onUnload(name);
    }

    /**
     * Each entry rebuilds the game through init, so assets are reloaded and a new result table
     * replaces the old one.
     */
    public final int onEnter(String name)
    {
        init();
        Game.gameStarted = 1;
        Game.playerCount = 1;
        GameConfig.state = 4;
        System.out.println(">>>>>>:" + 0 + "," + Game.selectedTrack);
        // Track 0 is always started; the selected track only chooses which entry supplies the
        // result targets below.
        Game.instance.startTrack(0, 0);
        // Setting the mode and resetting the skier repeat what loadAssets and startTrack already
        // did.
        Game.instance.getResults().setMode(1);
        Game.instance.getSkier().reset();
        TrackEntry entry;
        // Targets come from entry Game.selectedTrack of track 0. If that entry is null, the result
        // table's targets stay as they were.
        if ((entry = Game.instance.getTrackDatabase().get(0, Game.selectedTrack)) != null)
        {
            Game.instance.getResults().setTargets(entry.lowTarget, entry.highTarget);
        }
        return super.onEnter(name);
    }

    public final void onTick(long time)
    {
        if (Game.instance == null)
        {
            return;
        }
        // time is taken as milliseconds, so 16 gives 0.016 seconds.
        Game.instance.elapsedSeconds = (float)time / 1000F;
        Game.instance.frameTime = (int)time;
        // Left and right are checked on every tick: a held direction turns and a free one is
        // released, so the skier's turning follows the current input.
        if (GameConfig.isLeftDown())
        {
            Game.instance.getSkier().turnLeft();
        } else
        {
            Game.instance.getSkier().releaseLeft();
        }
        if (GameConfig.isRightDown())
        {
            Game.instance.getSkier().turnRight();
        } else
        {
            Game.instance.getSkier().releaseRight();
        }
        // start is called on every tick that fire is held, with the current run clock.
        if (GameConfig.isFireDown())
        {
            Game.instance.getSkier().start(Game.instance.currentTime);
        }
    }

    /**
     * Sets paused, which hides the overlays in paint until resumeGame clears it.
     */
    private void pauseGame()
    {
        paused = true;
        GameCanvas.menuPressed = false;
        GameConfig.audio.stopAll();
    }

    /**
     * Clears the pause and the menu flag, so paint shows the overlays again.
     */
    public final void resumeGame()
    {
        paused = false;
        GameCanvas.menuPressed = false;
    }

    /**
     * Reports the flag that pauseGame sets and resumeGame clears.
     */
    public final boolean isPaused()
    {
        return paused;
    }
}
