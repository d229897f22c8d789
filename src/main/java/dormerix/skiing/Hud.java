package dormerix.skiing;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.TexturePackLoader;
import dormerix.system.Strings;

/**
 * The skiing run's overlay: the start prompt and countdown, then the run time, the flag score and
 * the rank, popups for flag points, combos and gate results, and the boost button with its charge.
 */
public final class Hud
{
    /**
     * The boost button's rectangle on screen, which SkiingCanvas hit-tests.
     */
    public static int buttonTop;
    public static int buttonBottom;
    public static int buttonLeft;
    public static int buttonRight;

    private Image panel;
    private Image boostButton;
    private Image boostReady;
    private boolean visible;
    private int points;
    /**
     * -100000 puts each popup far in the past, so no popup's display window is open at start.
     */
    private int pointsTime = -100000;
    private int combo;
    private int endedCombo;
    private int comboTime = -100000;
    private int resultTime = -100000;
    private int resultRunTime;
    private int position;

    /**
     * Takes the sprites of the in-game UI pack and places the boost button at the bottom centre.
     */
    public final void load()
    {
        panel = TexturePackLoader.getSprite("ski_hud_panel");
        boostButton = TexturePackLoader.getSprite("ski_boost_button");
        boostReady = TexturePackLoader.getSprite("ski_boost_ready");
        // Centred across the screen width, with the bottom 4 pixels above the screen's bottom
        // edge.
        buttonLeft = (GameConfig.screenWidth - boostButton.getWidth()) / 2;
        buttonRight = buttonLeft + boostButton.getWidth();
        buttonBottom = GameConfig.screenHeight - 4;
        buttonTop = buttonBottom - boostButton.getHeight();
    }

    public final void reset()
    {
        close();
        clear();
    }

    public final void close()
    {
        visible = false;
    }

    /**
     * Drops the popups, the combo and the rank.
     */
    public final void clear()
    {
        pointsTime = -100000;
        comboTime = -100000;
        resultTime = -100000;
        combo = 0;
        position = 0;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Shows the points of a flag for a second from time. Each +50 in a row adds to the combo.
     */
    public final void showPoints(int points, int time)
    {
        this.points = points;
        pointsTime = time;
        // Any other value resets the streak. For example, 50, 50, 50 gives 3, and a following 25
        // gives 0.
        combo = points == 50 ? combo + 1 : 0;
    }

    /**
     * Shows a gate result for two seconds from time and keeps the run time in the next free slot
     * of the result table.
     */
    public final void showResult(int time, int runTime, int position)
    {
        resultTime = time;
        resultRunTime = runTime;
        this.position = position;
        // Only the first 0 slot is filled. With all ten slots taken, the run time is not kept.
        int[] times = Game.instance.getResults().times;
        for (int i = 0; i < times.length; i++)
        {
            if (times[i] == 0)
            {
                times[i] = runTime;
                break;
            }
        }
    }

    /**
     * The streak of +50 flags is broken: its length is shown for a second from time.
     */
    public final void endCombo(int time)
    {
        endedCombo = combo;
        comboTime = time;
        combo = 0;
    }

    public final void draw()
    {
        Skier skier = Game.instance.getSkier();
        int now = Game.instance.currentTime;
        int centerX = GameConfig.screenWidth / 2;
        int centerY = GameConfig.screenHeight / 2;
        if (skier.getState() == 1)
        {
            String id = GameConfig.touchControls ? "ID_TOUCH_TO_START" : "ID_PRESS_KEY_TO_START";
            TextRenderer.drawString(GameConfig.texts.get(Strings.language, id), centerX, centerY, 3, 1);
        } else if (skier.getState() == 2)
        {
            // Counts 3, 2, 1 by whole seconds. For example, 0 to 999 ms after the state began
            // shows 3, and 1000 to 1999 ms shows 2.
            TextRenderer.drawString("" + (3 - (now - skier.getStateTime()) / 1000), centerX, centerY, 3, 2);
        }
        if (!visible)
        {
            return;
        }
        Graphics.drawImage(panel, 4, 4, 20);
        TextRenderer.drawTime(skier.getTotalTime(), 12, 8, 20, 1);
        TextRenderer.drawString(GameConfig.numbers.format("" + skier.getRecordedScore()), 12, 28, 20, 0);
        if (position > 0)
        {
            // The rank ends 4 pixels in from the panel's right edge, on the score's line.
            TextRenderer.drawString(GameConfig.texts.get(Strings.language, "TID_SUMMARY_RANK") + " " + position, 4 + panel.getWidth() - 8, 28, 24, 0);
        }
        if (now - pointsTime < 1000)
        {
            String text = points > 0 ? "+" + points : "" + points;
            // The popup rises one pixel every 25 ms, so it moves 40 pixels over its second.
            TextRenderer.drawString(GameConfig.numbers.format(text), centerX, centerY - (now - pointsTime) / 25, 3, 2);
        }
        // && binds first. A running streak shows while it is above 1; an ended streak shows only
        // for a second after endCombo.
        if (combo > 1 || endedCombo > 1 && now - comboTime < 1000)
        {
            TextRenderer.drawString("x" + (combo > 1 ? combo : endedCombo), centerX, centerY + 24, 3, 1);
        }
        if (now - resultTime < 2000)
        {
            TextRenderer.drawTime(resultRunTime, centerX, 8, 17, 2);
        }
        // the charge fills the button's bar; during a boost the bar shows what is left of it
        boolean boosting = skier.getPhase() == 1;
        int charge = boosting ? skier.getBoostLeftPercent() : skier.getBoostPercent();
        Graphics.drawImage(!boosting && charge >= 100 ? boostReady : boostButton, buttonLeft, buttonTop, 20);
        // The bar is the button's width less 12, scaled by charge. For example, a 100 px button
        // has an 88 px bar, so 50% draws 44 px. It is orange while boosting, yellow when full and
        // blue while charging.
        Graphics.fillRect(buttonLeft + 6, buttonBottom - 10, (buttonRight - buttonLeft - 12) * charge / 100, 6, boosting ? 0xff8000 : charge >= 100 ? 0xffd000 : 0x3070ff);
    }
}
