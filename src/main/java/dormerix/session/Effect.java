package dormerix.session;

/**
 * The landing: the jumper stands where he landed for a second, then the jump ends with its
 * distance.
 */
final class Effect implements GameListener {
  private static final int SLIDE_TIME = 1000;

  private float time;
  private boolean finished;

  Effect(float time, float x, float y, boolean finished) {
    // A starting time of 400 ends the jump after 600 more ms. Passing finished as true means
    // finish is never called.
    this.time = time;
    this.finished = finished;
  }

  public void onEnter() {
  }

  public void update(int delta) {
    time += delta;
    // finished makes finish run once, even while updates go on.
    if (!finished && time >= SLIDE_TIME) {
      finished = true;
      GameScene.controller.finish();
    }
  }

  public void draw() {
  }

  public void onKeyPressed(int keyCode) {
  }

  public void onKeyReleased(int keyCode) {
  }
}
