package dormerix.session;

/**
 * One state of the jump. GameScene runs one at a time: spawn switches to it and calls onEnter,
 * then the scene's ticks, paint and keys go to it.
 */
interface GameListener {
  void onEnter();

  /**
   * delta is the tick's milliseconds.
   */
  void update(int delta);

  void draw();

  void onKeyPressed(int keyCode);

  void onKeyReleased(int keyCode);
}
