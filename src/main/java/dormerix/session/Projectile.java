/*
 * Listener for the running phase. Each update advances the controller, passes on a vertical
 * control value, adjusts that value from input, and spawns an Effect on landing. The position is
 * fixed at construction and used only for that Effect.
 */
package dormerix.session;

import dormerix.core.GameConfig;

public final class Projectile implements GameListener {
  private float posX = 0.0f;
  private float posY = 0.0f;
  private float velX = 0.0f;
  private float vertical = 0.0f;

  public Projectile(float x, float y) {
    this.posX = x;
    this.posY = y;
  }

  public void onEnter() {
    GameScene.controller.prepare();
  }

  public void update(int delta) {
    int state = GameScene.controller.advance((int)(0.75f * delta));
    if (PauseControl.isActive()) {
      // Once the countdown has armed the pause, vertical drops by 0.4 per unit of delta, floored at -1.
      this.vertical = this.vertical - 0.4f * delta;
      if (this.vertical < -1.0f) {
        this.vertical = -1.0f;
      }
    }
    GameScene.controller.setVertical(this.vertical);
    // Only LANDED from advance spawns an Effect at this projectile's position.
    if (state == GameScene.LANDED) {
      GameScene.controller.spawn(new Effect(0.0f, this.posX, this.posY, false));
    }
    float dt = delta / 1000.0f;
    // Up is checked first and returns, so holding both keys only raises the value. At 0.5 per
    // second, a 20 ms delta changes it by 0.01, and the change takes effect on the next update
    // because setVertical has already run.
    if (GameConfig.isUpPressed() && this.vertical < 1.0f) {
      this.vertical = this.vertical + 0.5f * dt;
      return;
    }
    if (GameConfig.isDownPressed() && this.vertical > -1.0f) {
      this.vertical = this.vertical - 0.5f * dt;
    }
  }

  public void draw() {
  }

  public void onKeyReleased(int keyCode) {
    if (PauseControl.isActive() && keyCode == 0x8) {
      GameScene.controller.finish();
    }
  }

  public void onKeyPressed(int keyCode) {
    if (keyCode == GameConfig.menuKey) {
      GameConfig.confirm();
      return;
    }
  }

}
