package dormerix.skiing;

import dormerix.core.GameConfig;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.TexturePackLoader;
import dormerix.game.GameTables;
import dormerix.game.SkierTuning;
import dormerix.level.Slope;
import dormerix.ui.Scene;
import dormerix.screen.SummaryScreen;
import dormerix.system.ResourceLoader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Central game state for the skiing mode. Most fields are static, and the live object is kept in
 * instance so other classes can reach it.
 */
public final class Game
{
	
    /**
     * Recomputed in loadAssets from the screen height; the initial value only holds until then.
     */
    public static int gridSize = 3;
    public static int textureScale = 2;
    public float elapsedSeconds;
    public static int trackLength;
    public static int playerCount;
    public static int gameStarted;
    public static int score = 0;
    public static int trophies = 0;
    public static int startPosition = 0;
    public static Image rabbitImage = null;
    public int frameTime;
    public int scrollOffset;
    private boolean initialized;
    private Slope world;
    private SkierTuning skierParams;
    private Skier skier;
    private Hud hud;
    private ResultTable results;
    private TrackDatabase trackDatabase;
    private MissionDatabase missionDatabase;
    private int trackId;
    private int startIndex;
    /**
     * Set by the constructor, so the most recently built Game replaces any earlier one.
     */
    public static Game instance = null;

    public Game()
    {
        initialized = false;
        results = null;
        trackDatabase = null;
        missionDatabase = null;
        trackId = 0;
        startIndex = 0;
        elapsedSeconds = 0.0F;
        instance = this;
    }

    public final TrackDatabase getTrackDatabase()
    {
        return trackDatabase;
    }

    public final TrackEntry getCurrentEntry()
    {
        // startTrack always resets startIndex to 0, so this returns the first entry of the current
        // track.
        return trackDatabase.get(trackId, startIndex);
    }

    /**
     * Loads every pack, creates the subsystems and reads the tuning file. render draws nothing
     * until this has set initialized.
     */
    public final void loadAssets()
    {
        initialized = true;
        textureScale = 2;
        // With textureScale 2 this is 1 + screenHeight / 64. For example, a 320-pixel-high screen
        // gives 6.
        gridSize = 1 + GameConfig.screenHeight / (128 / textureScale);
        TexturePackLoader texturepackloader = new TexturePackLoader();
        // The scale is static and read by every following load. Each load is paired with finish
        // before the next pack starts.
        TexturePackLoader.scale = textureScale;
        texturepackloader.load("/skiing/start_pack.txt", "/skiing/start_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/slalom_pack.txt", "/skiing/slalom_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/break_pack.txt", "/skiing/break_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/happy_pack.txt", "/skiing/happy_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/sad_pack.txt", "/skiing/sad_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/speeding_pack.txt", "/skiing/speeding_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/confetti_pack.txt", "/skiing/confetti_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/ski_snow_pack.txt", "/skiing/ski_snow_pack.png");
        texturepackloader.finish();
        texturepackloader.load("/skiing/snow_dust_pack.txt", "/skiing/snow_dust_pack.png");
        texturepackloader.finish();
        // The in-game UI pack loads at one scale step lower than the scene packs, so the scale is
        // changed only after them.
        TexturePackLoader.scale = textureScale - 1;
        texturepackloader.load("/skiing/ingame_ui_pack.txt", "/skiing/ingame_ui_pack.png");
        texturepackloader.finish();
        results = new ResultTable();
        results.setMode(1);
        world = new Slope();
        hud = new Hud();
        hud.load();
        hud.reset();
        skier = new Skier();
        skier.loadAssets();
        skier.reset();
        // The object is not kept; only its constructor runs.
        new InputController();
        String s = "/skiing/game_params.txt";
        StringBuffer stringbuffer = new StringBuffer();
        InputStream inputstream = ResourceLoader.open(s);
        int i;
        // Each byte is cast straight to a char, so the file is read as single-byte text. A read
        // error prints a trace, and parsing goes on with whatever was read.
        try
        {
            do
            {
                i = inputstream.read();
                if (i != -1)
                {
                	stringbuffer.append((char)i);
                }
            } while (i != -1);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        try
        {
        	inputstream.close();
        }
        catch (IOException ioexception1)
        {
            ioexception1.printStackTrace();
        }
        // split the parameters file into lines
        Vector vector = new Vector();
        StringBuffer stringbuffer1 = new StringBuffer();
        for (int j = stringbuffer.length(), l = 0; l < j; l++)
        {
            char c = stringbuffer.charAt(l);
            // A CR LF pair is taken as one line break. A blank line adds an empty string.
            if (c == '\r' || c == '\n')
            {
                String s1 = stringbuffer1.toString();
                vector.addElement(s1);
                // delete clamps an end index past the length, so this empties the line buffer.
                stringbuffer1.delete(0, stringbuffer.length());
                if (c == '\r' && l + 1 < j && stringbuffer.charAt(l + 1) == '\n') l++;
            } else
            {
                stringbuffer1.append(c);
            }
        }

        // Keeps a final line that has no trailing break.
        if (stringbuffer1.length() > 0)
        {
            String s2 = stringbuffer1.toString();
            vector.addElement(s2);
            stringbuffer1.delete(0, stringbuffer.length());
        }
        // each line is key=value with a numeric value
        for (int i1 = 0; i1 < vector.size(); i1++)
        {
            String s3 = (String)vector.elementAt(i1);
            int j1 = s3.length();
            // Lines with no '=' never set flag and are not applied; the text they left in the
            // buffer is dropped before the next line.
            boolean flag = false;
            int k1 = 0;
            String s4 = null;
            stringbuffer1.delete(0, stringbuffer1.length());
            for (int l1 = 0; l1 < j1; l1++)
            {
                char c1 = s3.charAt(l1);
                if (c1 == '=')
                {
                    String s5 = stringbuffer1.toString();
                    s4 = s5;
                    k1 = l1 + 1;
                    stringbuffer1.delete(0, stringbuffer1.length());
                    flag = true;
                    break;
                }
                stringbuffer1.append(c1);
            }

            if (flag)
            {
                for (int i2 = k1; i2 < j1; i2++)
                {
                    char c2 = s3.charAt(i2);
                    stringbuffer1.append(c2);
                }

                String s6 = stringbuffer1.toString();
                // Float.parseFloat trims surrounding whitespace from the value but throws
                // NumberFormatException on non-numeric text, which aborts loadAssets. The key is
                // not trimmed, so it must match exactly.
                float f = Float.parseFloat(s6);
                stringbuffer1.delete(0, stringbuffer1.length());
                // intern() returns the pooled instance and literals are pooled, so == works as an
                // equality test here. Unknown keys are ignored.
                if (s4.intern() == "startPoints")
                {
                	// The (int) cast truncates toward zero, so 2.9 becomes 2.
                	GameTables.startPoints = (int)f;
                }
                else if (s4.intern() == "trophyPoints0")
                {
                	GameTables.trophyPoints[0] = (int)f;
                }
                else if (s4.intern() == "trophyPoints1")
                {
                	GameTables.trophyPoints[1] = (int)f;
                }
                else if (s4.intern() == "trophyPoints2")
                {
                	GameTables.trophyPoints[2] = (int)f;
                }
                else if (s4.intern() == "PointsForPos1")
                {
                	// PointsForPosN fills index N-1. For example, PointsForPos1 fills [0].
                	GameTables.pointsForPosition[0] = (int)f;
                }
                else if (s4.intern() == "PointsForPos2")
                {
                	GameTables.pointsForPosition[1] = (int)f;
                }
                else if (s4.intern() == "PointsForPos3")
                {
                	GameTables.pointsForPosition[2] = (int)f;
                }
                else if (s4.intern() == "PointsForPos4")
                {
                	GameTables.pointsForPosition[3] = (int)f;
                }
                else if (s4.intern() == "PointsForPos5")
                {
                	GameTables.pointsForPosition[4] = (int)f;
                }
                else if (s4.intern() == "PointsForPos6")
                {
                	GameTables.pointsForPosition[5] = (int)f;
                }
                else if (s4.intern() == "PointsForPos7")
                {
                	GameTables.pointsForPosition[6] = (int)f;
                }
                else if (s4.intern() == "PointsForPos8")
                {
                	GameTables.pointsForPosition[7] = (int)f;
                }
                else if (s4.intern() == "PointsForPos9")
                {
                	GameTables.pointsForPosition[8] = (int)f;
                }
                else if (s4.intern() == "PointsForPos10")
                {
                	GameTables.pointsForPosition[9] = (int)f;
                }
                else if (s4.intern() == "PointsForPos11")
                {
                	GameTables.pointsForPosition[10] = (int)f;
                }
                else if (s4.intern() == "PointsForPos12")
                {
                	GameTables.pointsForPosition[11] = (int)f;
                }
                else if (s4.intern() == "PointsForPos13")
                {
                	GameTables.pointsForPosition[12] = (int)f;
                }
                else if (s4.intern() == "PointsForPos14")
                {
                	GameTables.pointsForPosition[13] = (int)f;
                }
                else if (s4.intern() == "PointsForPos15")
                {
                	GameTables.pointsForPosition[14] = (int)f;
                }
                else if (s4.intern() == "PointsForPos16")
                {
                	GameTables.pointsForPosition[15] = (int)f;
                }
                else if (s4.intern() == "PointsForPos17")
                {
                	GameTables.pointsForPosition[16] = (int)f;
                }
                else if (s4.intern() == "PointsForPos18")
                {
                	GameTables.pointsForPosition[17] = (int)f;
                }
                else if (s4.intern() == "PointsForPos19")
                {
                	GameTables.pointsForPosition[18] = (int)f;
                }
                else if (s4.intern() == "PointsForPos20")
                {
                	GameTables.pointsForPosition[19] = (int)f;
                }
                else if (s4.intern() == "LeftTimeForBadStick")
                {
                    Skier.leftTimeForBadStick = (int)f;
                }
                else if (s4.intern() == "PointsForResult")
                {
                    // This key keeps the full float value; the other keys are truncated to int.
                    Skier.pointsForResult = f;
                }
                else if (s4.intern() == "MinimumPositionToContinue0")
                {
                	GameTables.minimumPositionToContinue[0] = (int)f;
                }
                else if (s4.intern() == "MinimumPositionToContinue1")
                {
                	GameTables.minimumPositionToContinue[1] = (int)f;
                }
                else if (s4.intern() == "MinimumPositionToContinue2")
                {
                	GameTables.minimumPositionToContinue[2] = (int)f;
                }
            }
        }
        skierParams = new SkierTuning();
        skierParams.loadConfig("/skiing/skier_params.txt");
        trackDatabase = new TrackDatabase();
        trackDatabase.load("/skiing/tracks_db.txt");
        missionDatabase = new MissionDatabase();
        missionDatabase.load("/skiing/missions_db.txt");
        rabbitImage = ImageLoader.load("/skiing/flat_rabbit1.png");
        frameTime = 0;
        scrollOffset = 0;
        System.out.println("Engine Init() --done!!");
    }

    /**
     * j is not read, startIndex is reset to 0, and the skier always takes the first parameter set.
     */
    public final void startTrack(int i, int j)
    {
        TrackEntry trackentry = trackDatabase.get(i, 0);
        trackId = i;
        startIndex = 0;
        // The world is cleared before build, so layouts from earlier tracks do not stack.
        world.clear();
        trackLength = trackentry.length;
        world.build(trackentry.layout);
        skier.applySettings(skierParams.getParams(0));
        skier.reset();
        frameTime = 0;
        scrollOffset = 0;
    }

    public final Hud getHud()
    {
        return hud;
    }

    public final Skier getSkier()
    {
        return skier;
    }

    public final Slope getWorld()
    {
        return world;
    }

    public final ResultTable getResults()
    {
        return results;
    }

    public final void render()
    {
        if (!initialized)
        {
            return;
        }

    	Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Adds this frame's frameTime on every render, so the offset grows with each rendered
        // frame.
        scrollOffset += frameTime;
        // The camera is read before skier.update, so this frame draws the position from the
        // previous update.
        float f = skier.getCameraX();
        float f1 = skier.getCameraY();
        world.drawBackground(f, f1);
        // Draw order is background, layer 1, objects with the skier, then layers 3 to 8, and the
        // HUD last on top.
        world.drawLayers(f, f1, 1, 1);
        skier.update();
        Skier skier1 = skier;

        skier1.clearStatic();

        world.drawObjects(f, f1, skier);
        world.drawLayers(f, f1, 3, 8);
        hud.draw();
    }

    public final void resetRun()
    {
        hud.close();
        hud.clear();
        ResultTable resulttable = results;
        // Clears only the first ten time slots; finishRun scans the same ten.
        for (int i = 0; i < 10; i++)
        {
            resulttable.times[i] = 0;
        }
        GameConfig.state = 4;
    }

    public final void showHud()
    {
        hud.setVisible(true);
    }

    public final void showResult()
    {
        int i = instance.results.getPosition(skier.getTotalTime());
        hud.showResult(scrollOffset, skier.getTotalTime(), i);
    }

    public final void showStatus(int i)
    {
        hud.showPoints(i, scrollOffset);
    }

    public final void showPenalty(int i)
    {
        // The argument is not used; the penalty shown is always -50.
        hud.showPoints(-50, scrollOffset);
    }

    public final void finishRun()
    {
        int i = instance.results.getPosition(skier.getTotalTime());
    	GameConfig.audio.play(7);
        hud.showResult(scrollOffset, skier.getTotalTime(), i);
        ResultTable resulttable = instance.results;
        resulttable.scores[0][0] = skier.getTotalTime();
        ResultTable resulttable1 = instance.results;
        // index of the last recorded time
        int l = 9;
        // Finds the first zero slot and steps back one. If times[0] is 0, l is -1. If all ten are
        // non-zero, l stays at the last slot.
        for (int i1 = 0; i1 < 10; i1++)
        {
            if (resulttable1.times[i1] != 0)
            {
                continue;
            }
            l = i1 - 1;
            break;
        }

        if (l >= 0)
        {
            int ai1[] = resulttable1.bestTimes;
            // Only the last recorded time is compared, but a win copies the whole row. For
            // example, with times {30, 55, 0, ...}, l is 1, and the row is copied when
            // bestTimes[1] is 0 or larger than 55.
            if (ai1[l] == 0 || resulttable1.times[l] < resulttable1.bestTimes[l])
            {
                for (int i2 = 0; i2 < 10; i2++)
                {
                    resulttable1.bestTimes[i2] = resulttable1.times[i2];
                }

            }
        }
        instance.trackDatabase.complete(trackId, startIndex);
    }

    /**
     * Called by the skier when the run is judged: the happy ending.
     */
    public static void onRunWon()
    {
        GameConfig.audio.play(10);
    }

    /**
     * Called by the skier when the run is judged: the sad ending.
     */
    public static void onRunLost()
    {
        GameConfig.audio.play(11);
    }

    public static void onPause()
    {
    }

    public static void onResume()
    {
    }

    public final void showRunSummary()
    {
        TrackEntry trackentry = getCurrentEntry();
        // Example with lowTarget 100 and highTarget 200, giving a span of 100. A score of 99 gives
        // 3, 100 to 149 gives 2, 150 to 200 gives 1, and 201 gives 0.
        int i = trackentry.highTarget - trackentry.lowTarget;
        // 3: below the target range, 0: above it, 2: lower half, 1: upper half
        int j = 1;
        if (skier.getTotalTime() < trackentry.lowTarget)
        {
            j = 3;
        } else if (skier.getTotalTime() > trackentry.highTarget)
        {
            j = 0;
        } else if (skier.getTotalTime() < trackentry.lowTarget + i / 2)
        {
            j = 2;
        }
        results.recordedScores[0] = skier.getRecordedScore();
        int k = skier.getTotalTime();
        int l = skier.getBestStreak();
        int i1 = skier.getRecordedScore();
        // dialog centred on screen, ten text lines high
        int j1 = 200 * GameConfig.screenWidth / 240;
        int k1 = GameConfig.getFont(0).getHeight() * 10;
        int l1 = GameConfig.screenWidth / 2 - j1 / 2;
        int i2 = GameConfig.screenHeight / 2 - k1 / 2;
        SummaryScreen summaryscreen = new SummaryScreen(l1, i2, j1, k1);
        summaryscreen.setResult(k, l, i1, j);
        Scene.show(summaryscreen);
    }

    static
    {
        String as[] = {
                "/austria_map.png", "/switz_map.png", "/france_map.png",
                "/germany_map.png", "/italy_map.png", "/finland_map.png", "/norway_map.png",
                "/sweden_map.png", "/canada_map.png", "/usa_map.png"
        };
    }

}
