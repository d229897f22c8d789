package dormerix.session;

import dormerix.canvas.GameCanvas;
import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.core.SkierConfig;
import dormerix.graphics.Graphics;
import dormerix.screen.SummaryScreen;
import dormerix.ui.Scene;

import java.util.Timer;

/**
 * The ski jumping scene. It runs one GameListener at a time (the countdown at the top, the
 * in-run and flight, the landing) and holds the jump: the jumper slides down the in-run, takes
 * off at x = 0 and flies over a straight landing hill until he touches it. The distance is the
 * horizontal meters from the take-off.
 */
public final class GameScene extends GameCanvas {
  /** The live jump scene. */
  static volatile GameScene controller;

  /** Jump states that advance returns. */
  static final int IN_RUN = 0;
  static final int FLIGHT = 1;
  static final int LANDED = 2;

  /**
   * The in-run is 60 m long and rises at 0.6, so its top is at y 36.
   */
  private static final float IN_RUN_LENGTH = 60.0f;
  private static final float IN_RUN_SLOPE = 0.6f;
  private static final float IN_RUN_ACCELERATION = 5.0f;
  /** The landing hill starts this far below the take-off and falls at HILL_SLOPE. */
  private static final float HILL_DROP = 3.0f;
  private static final float HILL_SLOPE = 0.6f;
  /**
   * Past 200 m the hill is flat at y -123.
   */
  private static final float HILL_END = 200.0f;
  private static final float GRAVITY = 9.8f;
  /** Pixels a meter. */
  private static final int SCALE = 3;
  /**
   * The hill is drawn in 8-pixel columns, each placed at its own height.
   */
  private static final int COLUMN = 8;

  /** Shared by every jump, so the images load once. */
  private static final TextureCache textures = new TextureCache();

  GameListener listener;
  private GameListener next;
  Timer timer;
  private boolean paused;

  private Texture hill;
  private Texture jumper;

  int state;
  /** Milliseconds of the tick that is running. */
  private int tickMs;
  /** Meters a second. */
  private float speed;
  private float x;
  private float y;
  private float fallSpeed;
  private float vertical;
  int distance;

  public GameScene() {
    controller = this;
  }

  public int onEnter(String name) {
    int result = super.onEnter(name);
    // Set again here, so the listeners reach the scene that was entered last.
    controller = this;
    paused = false;
    hill = textures.loadTexture("/jump/hill.png", COLUMN, GameConfig.screenHeight);
    jumper = textures.loadTexture("/jump/jumper.png", 12, 24);
    // Any earlier countdown is cancelled before a new one is scheduled, so it cannot fire into
    // this jump.
    stopTimer();
    synchronized (this) {
      // A switch still pending from a previous jump is dropped.
      next = null;
    }
    CountdownTask countdown = new CountdownTask();
    listener = countdown;
    countdown.onEnter();
    // The countdown starts the jump by itself when its time is up.
    timer = new Timer(true);
    timer.schedule(countdown, 15000);
    return result;
  }

  public void stop() {
    stopTimer();
    super.stop();
  }

  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Switches to the listener on the next tick. The countdown's timer calls it from its own thread,
   * so the switch itself happens on the loop's.
   */
  public synchronized void spawn(GameListener listener) {
    // When spawn is called more than once before a tick, the last listener wins.
    next = listener;
  }

  public void onTick(long ms) {
    tickMs = (int)ms;
    GameListener spawned;
    synchronized (this) {
      // The listener is taken under the lock but entered outside it.
      spawned = next;
      next = null;
    }
    if (spawned != null) {
      // A switch stops the countdown's timer, so the timer cannot fire once another state has
      // taken over.
      stopTimer();
      listener = spawned;
      listener.onEnter();
    }
    if (listener != null) {
      // The new listener gets this same tick's update right after onEnter.
      listener.update((int)ms);
    }
  }

  public void paint() {
    Graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0x9fd4ff);
    // The camera keeps the jumper at a third of the width and half the height.
    int jumperX = GameConfig.screenWidth / 3;
    int jumperY = GameConfig.screenHeight / 2;
    if (hill != null) {
      for (int column = 0; column < GameConfig.screenWidth; column += COLUMN) {
        // On a 240 screen, column 0 centres at pixel 4, which is (4 - 80) / 3 = -25.3 m from the
        // jumper.
        float worldX = x + (float)(column + COLUMN / 2 - jumperX) / SCALE;
        // World y points up and screen y points down, hence the minus.
        int top = jumperY - (int)((hillY(worldX) - y) * SCALE);
        Graphics.drawRegion(hill.image, 0, 0, COLUMN, hill.image.getHeight(), 0, column, top, 20);
      }
    }
    if (jumper != null) {
      // Anchor 33 is BOTTOM | HCENTER, so the feet sit at the jumper's point.
      Graphics.drawImage(jumper.image, jumperX, jumperY, 33);
    }
    if (listener != null) {
      listener.draw();
    }
  }

  public void onKey(SkierConfig event) {
    if (listener == null) {
      return;
    }
    // The menu key counts on its release, as in the other runs, so that the release does not
    // also reach the pause menu it opens.
    if (event.keyCode == GameConfig.menuKey) {
      if (!event.pressed) {
        listener.onKeyPressed(event.keyCode);
      }
      return;
    }
    if (event.pressed) {
      listener.onKeyPressed(event.keyCode);
    } else {
      listener.onKeyReleased(event.keyCode);
    }
  }

  /**
   * A press counts as the fire key: at the top it starts the jump. While it is held, the upper
   * half of the screen steers up and the lower half down.
   */
  public void onPointer(PointerEvent event) {
    boolean pressed = event.type == 1;
    // Any event that is not a press clears both directions.
    GameCanvas.upPressed = pressed && event.y < GameConfig.screenHeight / 2;
    GameCanvas.downPressed = pressed && event.y >= GameConfig.screenHeight / 2;
    if (pressed && listener != null) {
      listener.onKeyPressed(8);
    }
  }

  /** The pause holds the countdown: its own count of the ticks starts the jump after it. */
  public void pause() {
    paused = true;
    // Resuming does not restart the timer.
    stopTimer();
  }

  public boolean isPaused() {
    return paused;
  }

  public void resumeGame() {
    paused = false;
  }

  public void setState(int state) {
    this.state = state;
  }

  /** Puts the jumper back at the top of the in-run. */
  public void refresh() {
    x = -IN_RUN_LENGTH;
    // This puts the jumper at y 36.
    y = hillY(x);
    speed = 0.0f;
    fallSpeed = 0.0f;
    vertical = 0.0f;
    distance = 0;
  }

  /**
   * The push at the top: the centimetres the jumper is moved in the tick that is running. The
   * in-run starts with that speed, which does not depend on the tick's length.
   */
  public void setSpeed(int centimetres) {
    // 40 cm in a 20 ms tick gives 20 m/s. Outside a tick tickMs is 0, and the float division gives
    // infinity.
    this.speed = centimetres * 10.0f / tickMs;
  }

  /** Starts the in-run from the top. */
  public void prepare() {
    // refresh zeroes the speed, so the push is kept across it.
    float startSpeed = speed;
    refresh();
    speed = startSpeed;
    state = IN_RUN;
  }

  /** The jumper's vertical control, from -1 (nose down) to 1 (most lift). */
  public void setVertical(float vertical) {
    this.vertical = Math.max(-1.0f, Math.min(1.0f, vertical));
  }

  /**
   * Advances the jump by ms milliseconds and returns its state. On the in-run the jumper speeds
   * up; in the flight he keeps his take-off speed forward while he falls, the faster the lower
   * his vertical control; when he reaches the hill he lands and the distance is set.
   */
  public int advance(int ms) {
    // One millisecond a step, so that the jump is the same whatever the length of the ticks.
    for (int step = 0; step < ms; step++) {
      // The cost grows with ms: one step per millisecond. A ms of 0 or less does nothing.
      move(0.001f);
    }
    return state;
  }

  private void move(float dt) {
    if (state == IN_RUN) {
      // Speed is updated before position, so each step moves at the new speed.
      speed += IN_RUN_ACCELERATION * dt;
      x += speed * dt;
      if (x >= 0.0f) {
        // The jumper is clamped to the take-off, so the flight starts at x 0 and y 0.
        x = 0.0f;
        state = FLIGHT;
      }
      y = hillY(x);
    } else if (state == FLIGHT) {
      // Vertical 1 falls at half gravity and -1 at full. Vertical 0 gives 0.75 × 9.8 = 7.35 m/s².
      fallSpeed += GRAVITY * (3.0f - vertical) / 4.0f * dt;
      x += speed * dt;
      y -= fallSpeed * dt;
      if (y <= hillY(x)) {
        // Just past x 0 the hill is already 3 m lower, so the flight lasts at least that drop.
        y = hillY(x);
        // The distance is truncated to whole meters, so 87.9 gives 87.
        distance = (int)x;
        // Once landed, move does nothing, and advance only returns the state.
        state = LANDED;
      }
    }
  }

  /** Ends the jump: the summary shows the distance. */
  public void finish() {
    // 200/240 of the width: a 240 screen gives 200 and a 480 screen gives 400.
    int width = 200 * GameConfig.screenWidth / 240;
    int height = GameConfig.getFont(0).getHeight() * 10;
    SummaryScreen summary = new SummaryScreen(GameConfig.screenWidth / 2 - width / 2,
        GameConfig.screenHeight / 2 - height / 2, width, height);
    summary.setMeters(distance, 0, 0);
    Scene.show(summary);
  }

  /** Height of the hill at x: the in-run before the take-off, the landing hill after it. */
  private static float hillY(float x) {
    if (x <= 0.0f) {
      // x -60 gives 36, and x 0 gives 0.
      return -IN_RUN_SLOPE * x;
    }
    // x 50 gives -33, and every x past 200 gives -123.
    return -HILL_DROP - HILL_SLOPE * Math.min(x, HILL_END);
  }
}
