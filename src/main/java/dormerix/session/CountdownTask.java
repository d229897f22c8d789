/*
 * Waiting phase before a run. It shows a blinking start prompt and hands over to a Projectile in
 * three cases: when the timer fires, when remainingTime drops below zero in update, or when any
 * key other than the menu key is pressed. onEnter arms PauseControl and sets the run state, and
 * update feeds the speed on every frame.
 */
package dormerix.session;

import dormerix.core.GameConfig;
import dormerix.core.TextRenderer;
import dormerix.system.Strings;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask implements GameListener {
  private float remainingTime = 20.0f;
  private int elapsedTime = 0;

  public CountdownTask() {
    // The constructor replaces the field's initial 20 with 15000.
    this.remainingTime = 15000.0f;
  }

  public void run() {
    GameScene.controller.spawn(new Projectile(0.0f, 0.0f));
  }

  public void onEnter() {
    if (!PauseControl.isActive()) {
      PauseControl.activate();
    }
    GameScene.controller.setState(GameScene.IN_RUN);
    GameScene.controller.refresh();
  }

  public void update(int delta) {
    GameScene.controller.setSpeed((int)(0.75f * delta));
    remainingTime -= delta;
    elapsedTime += delta;
    if (remainingTime < 0.0f) {
      GameScene.controller.spawn(new Projectile(0.0f, 0.0f));
    }
  }

  public void draw() {
    // The prompt is hidden while the screen is touched.
    if (!GameConfig.getInput().isTouched()) {
      // blink the prompt: visible every other second
      if (elapsedTime / 1000 % 2 == 0) {
        int y = GameConfig.screenHeight / 3;
        String message = GameConfig.texts.get(Strings.language,
            GameConfig.touchControls ? "ID_TOUCH_TO_START" : "ID_PRESS_KEY_TO_START");
        TextRenderer.drawString(message, GameConfig.screenWidth / 2, y, 3, 2);
      }
    }
  }

  public void onKeyPressed(int keyCode) {
    if (keyCode == GameConfig.menuKey) {
      GameConfig.confirm();
      return;
    }
    GameScene.controller.spawn(new Projectile(0.0f, 0.0f));
  }

  public void onKeyReleased(int keyCode) {
  }
}
