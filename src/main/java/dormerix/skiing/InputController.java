package dormerix.skiing;

import dormerix.canvas.GameCanvas;

/**
 * Sets up the run's input: a new run starts with no on-screen button held.
 */
public final class InputController
{
    public InputController()
    {
        // Clears the static flags, so a button held when the last run ended does not count as held
        // now.
        GameCanvas.rightPressed = false;
        GameCanvas.leftPressed = false;
        GameCanvas.downPressed = false;
        GameCanvas.upPressed = false;
        GameCanvas.menuPressed = false;
        GameCanvas.startPressed = false;
    }
}
