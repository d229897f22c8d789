/*
 * Holds one skiing run: loadAssets reads the texture packs, HUD, skier, tuning and track data, and
 * fills shared scoring tables from a key=value parameters file. startTrack then builds the slope
 * for a track and resets the skier and both clocks. Each frame, render advances currentTime by
 * frameTime, updates the skier and draws the slope layers, objects and HUD around it. finishRun,
 * showResult and showRunSummary pass the skier's total time to the result table, the HUD and a
 * summary screen. The constructor publishes the newest object in the static instance field, and
 * loadAssets must run before startTrack, or render draws nothing.
 */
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

public final class Game
{
	
    /**
     * Computed in loadAssets from the screen height; 3 holds only until then.
     */
    public static int gridSize = 3;
    /**
     * Also sets the pack loader scale: the full value for the scene packs and one less for the
     * in-game UI pack.
     */
    public static int textureScale = 2;
    /**
     * Length of the last tick in seconds, written by the canvas on every tick.
     */
    public float elapsedSeconds;
    /**
     * Length of the current track, copied from its entry in startTrack.
     */
    public static int trackLength;
    public static int playerCount;
    public static int gameStarted;
    public static int score = 0;
    public static int trophies = 0;
    public static int selectedTrack = 0;
    public static Image rabbitImage = null;
    /**
     * Length of the last tick as an integer, added to currentTime on every render.
     */
    public int frameTime;
    /**
     * Run clock: the sum of frameTime over rendered frames since loadAssets or startTrack zeroed
     * it; the HUD and the skier's start both receive it.
     */
    public int currentTime;
    /**
     * Set by loadAssets; until then render returns at once.
     */
    private boolean initialized;
    private Slope world;
    private SkierTuning skierParams;
    private Skier skier;
    private Hud hud;
    private ResultTable results;
    private TrackDatabase trackDatabase;
    private MissionDatabase missionDatabase;
    /**
     * Track and entry of the current run; startTrack keeps startIndex at 0, and finishRun marks
     * this pair complete.
     */
    private int trackId;
    private int startIndex;
    /**
     * Newest Game built: each constructor call overwrites it, so a new Game replaces the earlier
     * one for every static reader.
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

    /**
     * Reflects the last startTrack call, since it looks up trackId and startIndex.
     */
    public final TrackEntry getCurrentEntry()
    {
        return trackDatabase.get(trackId, startIndex);
    }

    /**
     * Must run once before startTrack: it builds the result table, slope, HUD and skier, and reads
     * the tuning, track and mission data that startTrack uses.
     */
    public final void loadAssets()
    {
        initialized = true;
        textureScale = 2;
        // With textureScale 2 the step is 128 / 2 = 64, so a 320-pixel-high screen gives 1 + 320 /
        // 64 = 6.
        gridSize = 1 + GameConfig.screenHeight / (128 / textureScale);
        TexturePackLoader packLoader = new TexturePackLoader();
        // Each pack is loaded and then finished before the next load starts; the scale set here
        // applies to the nine scene packs.
        TexturePackLoader.scale = textureScale;
        packLoader.load("/skiing/start_pack.txt", "/skiing/start_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/slalom_pack.txt", "/skiing/slalom_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/break_pack.txt", "/skiing/break_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/happy_pack.txt", "/skiing/happy_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/sad_pack.txt", "/skiing/sad_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/speeding_pack.txt", "/skiing/speeding_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/confetti_pack.txt", "/skiing/confetti_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/ski_snow_pack.txt", "/skiing/ski_snow_pack.png");
        packLoader.finish();
        packLoader.load("/skiing/snow_dust_pack.txt", "/skiing/snow_dust_pack.png");
        packLoader.finish();
        // The in-game UI pack is read at one step smaller scale, which is 1 here.
        TexturePackLoader.scale = textureScale - 1;
        packLoader.load("/skiing/ingame_ui_pack.txt", "/skiing/ingame_ui_pack.png");
        packLoader.finish();
        results = new ResultTable();
        results.setMode(1);
        world = new Slope();
        hud = new Hud();
        hud.load();
        hud.reset();
        skier = new Skier();
        skier.loadAssets();
        skier.reset();
        // Built only for what its constructor does; no reference is kept.
        new InputController();
        // The parameters file is read byte by byte, and each byte becomes one char with the same
        // value.
        StringBuffer fileText = new StringBuffer();
        InputStream stream = ResourceLoader.open("/skiing/game_params.txt");
        int nextByte;
        try
        {
            do
            {
                nextByte = stream.read();
                if (nextByte != -1)
                {
                	fileText.append((char)nextByte);
                }
            } while (nextByte != -1);
        }
        catch (IOException exception)
        {
            // A read error ends the loop but keeps the text read so far, which is still parsed
            // below.
            exception.printStackTrace();
        }
        try
        {
        	// The stream is closed after reading, whether or not the read failed.
        	stream.close();
        }
        catch (IOException closeException)
        {
            closeException.printStackTrace();
        }
        // split the parameters file into lines
        Vector lines = new Vector();
        StringBuffer buffer = new StringBuffer();
        for (int textLength = fileText.length(), pos = 0; pos < textLength; pos++)
        {
            char ch = fileText.charAt(pos);
            // A CR LF pair is taken as one line break. A blank line adds an empty string.
            if (ch == '\r' || ch == '\n')
            {
                lines.addElement(buffer.toString());
                // Using the full text length as the end clears the buffer, because delete clamps
                // the end to the buffer's own length.
                buffer.delete(0, fileText.length());
                if (ch == '\r' && pos + 1 < textLength && fileText.charAt(pos + 1) == '\n') pos++;
            } else
            {
                buffer.append(ch);
            }
        }

        // Keeps a last line that has no line break after it.
        if (buffer.length() > 0)
        {
            lines.addElement(buffer.toString());
            buffer.delete(0, fileText.length());
        }
        // each line is key=value with a numeric value
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++)
        {
            String line = (String)lines.elementAt(lineIndex);
            int lineLength = line.length();
            // Lines with no '=' never set hasValue and are not applied; the text they left in the
            // buffer is dropped before the next line.
            boolean hasValue = false;
            int valueStart = 0;
            String key = null;
            buffer.delete(0, buffer.length());
            for (int pos = 0; pos < lineLength; pos++)
            {
                char ch = line.charAt(pos);
                if (ch == '=')
                {
                    // Only the first '=' splits the line; later ones stay in the value text. The
                    // key keeps any spaces, so a key written as "startPoints " does not match.
                    key = buffer.toString();
                    valueStart = pos + 1;
                    buffer.delete(0, buffer.length());
                    hasValue = true;
                    break;
                }
                buffer.append(ch);
            }

            if (hasValue)
            {
                for (int pos = valueStart; pos < lineLength; pos++)
                {
                    char ch = line.charAt(pos);
                    buffer.append(ch);
                }

                String valueText = buffer.toString();
                // A value that is not a number, or an empty value after '=', makes parseFloat
                // throw NumberFormatException, which leaves loadAssets before the later data files
                // are loaded.
                float value = Float.parseFloat(valueText);
                buffer.delete(0, buffer.length());
                // intern returns the pooled copy and string literals are pooled, so == matches
                // exactly when the text is equal. Unlisted keys are ignored, and a key given twice
                // keeps its last value.
                if (key.intern() == "startPoints")
                {
                	// Integer fields take the value cast toward zero, so 2.9 stores 2 and -2.9
                	// stores -2.
                	GameTables.startPoints = (int)value;
                }
                else if (key.intern() == "trophyPoints0")
                {
                	GameTables.trophyPoints[0] = (int)value;
                }
                else if (key.intern() == "trophyPoints1")
                {
                	GameTables.trophyPoints[1] = (int)value;
                }
                else if (key.intern() == "trophyPoints2")
                {
                	GameTables.trophyPoints[2] = (int)value;
                }
                else if (key.intern() == "PointsForPos1")
                {
                	GameTables.pointsForPosition[0] = (int)value;
                }
                else if (key.intern() == "PointsForPos2")
                {
                	GameTables.pointsForPosition[1] = (int)value;
                }
                else if (key.intern() == "PointsForPos3")
                {
                	GameTables.pointsForPosition[2] = (int)value;
                }
                else if (key.intern() == "PointsForPos4")
                {
                	GameTables.pointsForPosition[3] = (int)value;
                }
                else if (key.intern() == "PointsForPos5")
                {
                	GameTables.pointsForPosition[4] = (int)value;
                }
                else if (key.intern() == "PointsForPos6")
                {
                	GameTables.pointsForPosition[5] = (int)value;
                }
                else if (key.intern() == "PointsForPos7")
                {
                	GameTables.pointsForPosition[6] = (int)value;
                }
                else if (key.intern() == "PointsForPos8")
                {
                	GameTables.pointsForPosition[7] = (int)value;
                }
                else if (key.intern() == "PointsForPos9")
                {
                	GameTables.pointsForPosition[8] = (int)value;
                }
                else if (key.intern() == "PointsForPos10")
                {
                	GameTables.pointsForPosition[9] = (int)value;
                }
                else if (key.intern() == "PointsForPos11")
                {
                	GameTables.pointsForPosition[10] = (int)value;
                }
                else if (key.intern() == "PointsForPos12")
                {
                	GameTables.pointsForPosition[11] = (int)value;
                }
                else if (key.intern() == "PointsForPos13")
                {
                	GameTables.pointsForPosition[12] = (int)value;
                }
                else if (key.intern() == "PointsForPos14")
                {
                	GameTables.pointsForPosition[13] = (int)value;
                }
                else if (key.intern() == "PointsForPos15")
                {
                	GameTables.pointsForPosition[14] = (int)value;
                }
                else if (key.intern() == "PointsForPos16")
                {
                	GameTables.pointsForPosition[15] = (int)value;
                }
                else if (key.intern() == "PointsForPos17")
                {
                	GameTables.pointsForPosition[16] = (int)value;
                }
                else if (key.intern() == "PointsForPos18")
                {
                	GameTables.pointsForPosition[17] = (int)value;
                }
                else if (key.intern() == "PointsForPos19")
                {
                	GameTables.pointsForPosition[18] = (int)value;
                }
                else if (key.intern() == "PointsForPos20")
                {
                	GameTables.pointsForPosition[19] = (int)value;
                }
                else if (key.intern() == "LeftTimeForBadStick")
                {
                    Skier.leftTimeForBadStick = (int)value;
                }
                else if (key.intern() == "PointsForResult")
                {
                    // This is the only key that keeps the fractional part.
                    Skier.pointsForResult = value;
                }
                else if (key.intern() == "MinimumPositionToContinue0")
                {
                	GameTables.minimumPositionToContinue[0] = (int)value;
                }
                else if (key.intern() == "MinimumPositionToContinue1")
                {
                	GameTables.minimumPositionToContinue[1] = (int)value;
                }
                else if (key.intern() == "MinimumPositionToContinue2")
                {
                	GameTables.minimumPositionToContinue[2] = (int)value;
                }
            }
        }
        // startTrack depends on skierParams and trackDatabase, so both must be built here.
        skierParams = new SkierTuning();
        skierParams.loadConfig("/skiing/skier_params.txt");
        trackDatabase = new TrackDatabase();
        trackDatabase.load("/skiing/tracks_db.txt");
        missionDatabase = new MissionDatabase();
        missionDatabase.load("/skiing/missions_db.txt");
        rabbitImage = ImageLoader.load("/skiing/flat_rabbit1.png");
        // Both clocks start at zero, and render then adds frameTime to currentTime.
        frameTime = 0;
        currentTime = 0;
        System.out.println("Engine Init() --done!!");
    }

    /**
     * entry is not read, startIndex is reset to 0, and the skier always takes the first
     * parameter set.
     */
    public final void startTrack(int track, int entry)
    {
        TrackEntry trackEntry = trackDatabase.get(track, 0);
        trackId = track;
        startIndex = 0;
        world.clear();
        trackLength = trackEntry.length;
        world.build(trackEntry.layout);
        skier.applySettings(skierParams.getParams(0));
        skier.reset();
        // Both clocks restart, so the HUD times for the new run count from zero.
        frameTime = 0;
        currentTime = 0;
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
        // Before loadAssets has run, not even the clip is set.
        if (!initialized)
        {
            return;
        }

    	Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Adds this frame's frameTime on every render, so the time grows with each rendered
        // frame.
        currentTime += frameTime;
        // The camera is read before skier.update, so this frame draws the slope at the position
        // from before the update, while drawObjects gets the updated skier.
        float cameraX = skier.getCameraX();
        float cameraY = skier.getCameraY();
        world.drawBackground(cameraX, cameraY);
        // Layers are drawn in two ranges, 1 to 1 behind the objects and 3 to 8 in front of them,
        // and the HUD is drawn last on top.
        world.drawLayers(cameraX, cameraY, 1, 1);
        skier.update();
        world.drawObjects(cameraX, cameraY, skier);
        world.drawLayers(cameraX, cameraY, 3, 8);
        hud.draw();
    }

    public final void resetRun()
    {
        hud.close();
        hud.clear();
        // finishRun treats a 0 time as an empty slot, so after this reset its search gives -1 and
        // the best times are left unchanged.
        for (int i = 0; i < 10; i++)
        {
            results.times[i] = 0;
        }
        // Sets the same shared state value that onEnter sets.
        GameConfig.state = 4;
    }

    public final void showHud()
    {
        hud.setVisible(true);
    }

    public final void showResult()
    {
        // Finds the position by comparing the skier's total time in the result table.
        int position = instance.results.getPosition(skier.getTotalTime());
        hud.showResult(currentTime, skier.getTotalTime(), position);
    }

    public final void showStatus(int points)
    {
        // Points are shown with the run clock as their time stamp.
        hud.showPoints(points, currentTime);
    }

    public final void showPenalty(int points)
    {
        hud.showPoints(-50, currentTime);
    }

    public final void finishRun()
    {
        // Besides what showResult does, this plays audio clip 7, stores the total time in
        // totalTimes[0][0], may replace the best times and marks the track entry complete.
        int position = instance.results.getPosition(skier.getTotalTime());
    	GameConfig.audio.play(7);
        hud.showResult(currentTime, skier.getTotalTime(), position);
        instance.results.totalTimes[0][0] = skier.getTotalTime();
        ResultTable table = instance.results;
        // index of the last recorded time
        int lastIndex = 9;
        // Finds the first zero slot and steps back one. If times[0] is 0, lastIndex is -1. If all
        // ten are non-zero, lastIndex stays at the last slot.
        for (int slot = 0; slot < 10; slot++)
        {
            if (table.times[slot] != 0)
            {
                continue;
            }
            lastIndex = slot - 1;
            break;
        }

        if (lastIndex >= 0)
        {
            // Only the last recorded time is compared, but a win copies the whole row. For
            // example, with times {30, 55, 0, ...}, lastIndex is 1, and the row is copied when
            // bestTimes[1] is 0 or larger than 55.
            if (table.bestTimes[lastIndex] == 0 || table.times[lastIndex] < table.bestTimes[lastIndex])
            {
                for (int slot = 0; slot < 10; slot++)
                {
                    table.bestTimes[slot] = table.times[slot];
                }

            }
        }
        // startTrack always sets startIndex to 0, so this marks entry 0 of the current track.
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

    /**
     * Empty: pausing and resuming do nothing on the game object.
     */
    public static void onPause()
    {
    }

    public static void onResume()
    {
    }

    /**
     * Grades the total time against the current entry's two targets, stores the recorded score and
     * opens a summary screen with the time, best streak, points and tier.
     */
    public final void showRunSummary()
    {
        TrackEntry entry = getCurrentEntry();
        // Example with lowTarget 100 and highTarget 200, giving a span of 100. A time of 99 gives
        // 3, 100 to 149 gives 2, 150 to 200 gives 1, and 201 gives 0.
        int span = entry.highTarget - entry.lowTarget;
        // 3: below the target range, 0: above it, 2: lower half, 1: upper half
        int medalTier = 1;
        if (skier.getTotalTime() < entry.lowTarget)
        {
            medalTier = 3;
        } else if (skier.getTotalTime() > entry.highTarget)
        {
            medalTier = 0;
        } else if (skier.getTotalTime() < entry.lowTarget + span / 2)
        {
            medalTier = 2;
        }
        results.recordedScores[0] = skier.getRecordedScore();
        int time = skier.getTotalTime();
        int bestStreak = skier.getBestStreak();
        int points = skier.getRecordedScore();
        // dialog centred on screen, ten text lines high
        int width = 200 * GameConfig.screenWidth / 240;
        // The height is ten lines of font 0, and y centres it the same way x does.
        int height = GameConfig.getFont(0).getHeight() * 10;
        int x = GameConfig.screenWidth / 2 - width / 2;
        int y = GameConfig.screenHeight / 2 - height / 2;
        SummaryScreen summary = new SummaryScreen(x, y, width, height);
        summary.setResult(time, bestStreak, points, medalTier);
        Scene.show(summary);
    }

}
