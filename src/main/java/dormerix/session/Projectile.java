package dormerix.session;

import dormerix.core.GameConfig;

import java.util.Random;

public final class Projectile implements GameListener {
  private float posX = 0.0f;
  private float posY = 0.0f;
  private float velX = 0.0f;
  private float velY = 0.0f;

  public Projectile(float x, float y) {
    new Random();
    this.posX = x;
    this.posY = y;
  }

  public void onEnter() {
    GameScene.controller.prepare();
  }

  public void update(int delta) {
    int state = GameScene.controller.applyDrag((int)(0.75f * delta));
    if (PauseControl.isActive()) {
      // While paused, velY drops by 0.4 per unit of delta and is floored at -1.
      this.velY = this.velY - 0.4f * delta;
      if (this.velY < -1.0f) {
        this.velY = -1.0f;
      }
    }
    GameScene.controller.setVertical(this.velY);
    // Only state 0x2 from applyDrag spawns an Effect at this projectile's position.
    if (state == 0x2) {
      GameScene.controller.spawn(new Effect(0.0f, this.posX, this.posY, false));
    }
    // A delta of 16 gives dt = 0.016.
    float dt = delta / 1000.0f;
    if (GameConfig.isUpPressed() && this.velY < 1.0f) {
      this.velY = this.velY + 0.5f * dt;
      // Returning here means up wins when up and down are both held.
      return;
    }
    if (GameConfig.isDownPressed() && this.velY > -1.0f) {
      this.velY = this.velY - 0.5f * dt;
    }
  }

  public void draw() {
    GameConfig.getInput().isTouched();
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
