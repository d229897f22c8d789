/*
 * Tests the jump discipline's GameScene, both played through Application and driven directly
 * through onEnter, onTick, onKey and advance. GameScene.controller and the keys held in Input are
 * static, so each test ends by releasing keys 1 and 6 and stopping the controller. The direct
 * tests compare distances for the key held and the frame time, and trace a landing. They also
 * check the countdown starting by tick count or by its timer thread, and TextureCache's reuse.
 */
package dormerix.session;

import static dormerix.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import dormerix.core.GameConfig;
import dormerix.core.SkierConfig;
import dormerix.data.Progress;
import dormerix.input.Input;
import dormerix.screen.DisciplineScreen;
import dormerix.screen.ExitScreen;
import dormerix.screen.StartScreen;
import dormerix.screen.SummaryScreen;
import dormerix.screen.TrackScreen;
import dormerix.system.Application;
import dormerix.ui.Scene;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The ski jump as a player runs it, and the rules it rests on. */
public class JumpTest {
  @AfterEach
  void releaseKeys() {
    Input.setKey(1, false);
    Input.setKey(6, false);
    if (GameScene.controller != null) {
      GameScene.controller.stop();
    }
  }

  /** Pixels of the start prompt's band that are not sky. */
  static int promptPixels() {
    // The band is x 180 to 299 and 10 px either side of a third of the screen height; any pixel
    // not the sky colour 0x9fd4ff counts.
    int count = 0;
    for (int x = 180; x < 300; x++) {
      for (int y = GameConfig.screenHeight / 3 - 10; y < GameConfig.screenHeight / 3 + 10; y++) {
        if ((Application.buffer.getRGB(x, y) & 0xffffff) != 0x9fd4ff) {
          count++;
        }
      }
    }
    return count;
  }

  @Test
  void jumpPlaysFromTheTrackPickerToTheSummary() throws Exception {
    boot();
    DisciplineScreen.selectedDiscipline = 2;
    TrackScreen.selectedLevel = 0;
    Scene.show(new TrackScreen(2));
    press(8);
    assertTrue(Scene.getCurrent() instanceof StartScreen);
    press(8);
    assertNull(Scene.getCurrent());
    GameScene scene = (GameScene)GameConfig.gameView;
    assertSame(scene, GameScene.controller);
    assertTrue(scene.listener instanceof CountdownTask);
    assertTrue(promptPixels() > 0, "the prompt shows in the first second");
    // 35 frames of 33 ms, 1155 ms, move the countdown into its second second.
    for (int i = 0; i < 35; i++) {
      Application.step(33);
    }
    assertEquals(0, promptPixels(), "and hides in the next");

    press(GameConfig.menuKey);
    assertTrue(Scene.getCurrent() instanceof ExitScreen);
    assertTrue(scene.isPaused());
    // Pausing clears the timer field, so the 600 frames after it, about 20 s, cannot start the
    // jump.
    assertNull(scene.timer, "the pause holds the countdown's timer");
    for (int i = 0; i < 600; i++) {
      Application.step(33);
    }
    assertTrue(scene.listener instanceof CountdownTask, "no auto start while paused");
    press(GameConfig.backKey);
    assertFalse(scene.isPaused());

    // Key 1 stays held through the whole jump, which gives the long flight checked below.
    Application.keyEvent(new SkierConfig(1, true));
    int steps = 0;
    while (!(Scene.getCurrent() instanceof SummaryScreen) && steps++ < 1000) {
      Application.step(33);
    }
    assertTrue(Scene.getCurrent() instanceof SummaryScreen);
    assertTrue(scene.distance > 100, "held up flies far: " + scene.distance);
    for (int i = 0; i < 100; i++) {
      Application.step(33);
    }
    // 100 more frames after the summary leave the money at 300, so the result was paid only once.
    assertEquals(300, Progress.money, "the jump ends once");
    Application.keyEvent(new SkierConfig(1, false));
    press(8);
    assertTrue(Scene.getCurrent() instanceof DisciplineScreen);
    assertNull(GameConfig.gameView);
  }

  /** Plays a jump holding one key from the start, with ticks of ms; the distance at the landing. */
  static int jump(int heldKey, int ms) {
    // onEnter(null) starts a fresh scene. After one tick the key is both held in Input and sent to
    // onKey, and ticks go on until the listener is an Effect, at most 2000.
    GameScene scene = new GameScene();
    scene.onEnter(null);
    scene.onTick(ms);
    Input.setKey(heldKey, true);
    scene.onKey(new SkierConfig(heldKey, true));
    int ticks = 0;
    while (!(scene.listener instanceof Effect) && ticks++ < 2000) {
      scene.onTick(ms);
    }
    Input.setKey(heldKey, false);
    scene.stop();
    assertEquals(GameScene.LANDED, scene.state);
    return scene.distance;
  }

  @Test
  void upFliesFartherThanDown() {
    int up = jump(1, 16);
    int down = jump(6, 16);
    // Holding 6 must land past 50, and holding 1 must land more than 30 past that.
    assertTrue(down > 50 && up > down + 30, "up " + up + ", down " + down);
  }

  @Test
  void theSameJumpGoesAsFarWhateverTheFrameTime() {
    // Frame times of 33 and 100 ms must give distances within 1 of each other.
    assertEquals(jump(1, 33), jump(1, 100), 1);
  }

  @Test
  void landingIsWhereTheFlightMeetsTheHill() {
    GameScene scene = new GameScene();
    // refresh, one 16 ms tick, speed 12, prepare and a vertical of -1 set up the in-run with no
    // countdown; then advance(12) runs until LANDED.
    scene.refresh();
    scene.onTick(16);
    scene.setSpeed(12);
    scene.prepare();
    scene.setVertical(-1.0f);
    int[] seen = new int[3];
    int state = GameScene.IN_RUN;
    while (state != GameScene.LANDED) {
      int next = scene.advance(12);
      assertTrue(next >= state, "the jump only moves on");
      state = next;
      // seen counts the advance calls spent in each state, indexed by the state constants.
      seen[state]++;
    }
    assertTrue(seen[GameScene.IN_RUN] > 0 && seen[GameScene.FLIGHT] > 0);
    // 12 cm in a 16 ms tick is 7.5 m/s at the top, 25.6 m/s off the table, falling at g onto a
    // hill 3 m below it with slope 0.6: 85 m.
    assertEquals(85, scene.distance, 1);
  }

  @Test
  void countdownStartsTheJumpByItself() throws Exception {
    GameScene scene = new GameScene();
    scene.onEnter(null);
    // 149 ticks of 100 ms reach 14900 ms with the countdown still running; the 200 ms tick passes
    // 15 s, and after one more tick the jump has started.
    for (int t = 0; t < 14900; t += 100) {
      scene.onTick(100);
    }
    assertTrue(scene.listener instanceof CountdownTask);
    scene.onTick(200);
    scene.onTick(16);
    assertTrue(scene.listener instanceof Projectile, "after 15 s of ticks");

    scene.onEnter(null);
    // Running the CountdownTask on its own thread and joining it leaves the listener unchanged;
    // the switch to Projectile comes on the next onTick.
    Thread timer = new Thread((CountdownTask)scene.listener);
    timer.start();
    timer.join();
    assertTrue(scene.listener instanceof CountdownTask, "the timer's start waits for the loop");
    scene.onTick(16);
    assertTrue(scene.listener instanceof Projectile);
  }

  @Test
  void textureCacheReusesByNameAndKeepsNoFailedLoad() {
    TextureCache cache = new TextureCache();
    Texture hill = cache.loadTexture("/jump/hill.png", 8, 320);
    assertNotNull(hill.image);
    // A new String with the same text returns the same Texture, so the cache matches names by
    // content. A missing file gives null each time.
    assertSame(hill, cache.loadTexture(new String("/jump/hill.png"), 8, 320));
    assertNull(cache.loadTexture("/jump/none.png", 8, 8));
    assertNull(cache.loadTexture("/jump/none.png", 8, 8));
    assertNotSame(hill, cache.loadTexture("/jump/jumper.png", 12, 24));
  }
}
