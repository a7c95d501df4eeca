/*
 * Shows a plain green boot screen with a white label and leaves it on the first touch. init
 * fetches the shared InputManager, update polls it each frame and asks SceneManager for scene id 1
 * once a down trigger arrives, and finish releases the input manager and clears the field so a
 * second finish does nothing.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.graphics.CanvasDrawer;
import jp.co.norrerio.android.input.InputManager;

/**
 * 起動シーンクラス
 * 
 */
public class BootScene extends Scene {

  private static InputManager controller = null;
  
  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#draw(android.graphics.Canvas)
   */
  @Override
  public void draw(Canvas canvas) {
    canvas.drawColor(Color.GREEN);
    Paint paint = new Paint();
    paint.setTextSize(16);
    paint.setColor(Color.WHITE);
    paint.setAntiAlias(true);
    CanvasDrawer.drawText(canvas, "起動画面", 10, 155, paint);
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#finish()
   */
  @Override
  public void finish() {
    Logger.logDebug("SceneBoot : sceneFinish()");
    // 解放
    if (controller != null) {
      controller.release();
      controller = null;
    }
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#init()
   */
  @Override
  public void init() {
    Logger.logDebug("SceneBoot : sceneInit()");
    controller = InputManager.getInstance();
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#step()
   */
  @Override
  public void step() {}

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#update()
   */
  @Override
  public void update() {
    // requestScene drops repeats while a switch is already pending or fading out, so further taps
    // here do not restart the transition.
    if (controller.isDownTriggered()) {
      SceneManager.getInstance().requestScene(SceneManager.SCENE_INIT);
    }
  }
}
