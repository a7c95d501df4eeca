/*
 * Holds the active scene, picked from four fixed scenes, and runs a fade-to-black switch between
 * them. A scene asks for a switch with requestScene; each updateAndDraw call then fades to full
 * black, publishes the requested id as its return value until setScene applies it, and fades the
 * black away before a new request is accepted. setScene finishes the old scene and inits the new
 * one, while handleInput, updateScene and drawScene forward to the current scene's update, step
 * and draw. rivalWon and resultTime are static slots through which the game scene passes its
 * outcome.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import android.graphics.Canvas;

import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.graphics.CanvasDrawer;
import jp.co.norrerio.android.appli.olympic02.GameView;
import jp.co.norrerio.android.util.Numbers;

public class SceneManager {

  /** 勝敗結果(0:勝ち,1:負け) */
  public static int rivalWon;
  /** クリアタイム */
  public static int resultTime;

  /**
   * sceneId -999 marks that no scene has been set yet, which checkFirstBoot tests for.
   */
  private SceneManager() {
    // ステート(状態)の初期化
    sceneId = -999;
    nextSceneId = -1;
    // シーンの初期化
    bootScene = new BootScene();
    menuScene = new SceneTitle();
    gameScene = new GameScene();
    resultScene = new ResultScene();
    // The order of this array fixes the scene ids, and setScene indexes it directly, so an id
    // outside 0..3 throws.
    scenes = new Scene[] {
      bootScene, menuScene, gameScene, resultScene
    };
    currentScene = null;
    // フェード処理関連
    state = STS_NORMAL_UPDATE;
    fadeInDone = 0;
    fadeOutDone = 0;
    fadeInParams = new int[5];
    fadeOutParams = new int[5];
    // ユーザーから指定があった画面
    requestedScene = -1;
  }
  
  /**
   * Built once when the class loads; getInstance always returns this object.
   */
  private static final SceneManager instance = new SceneManager();

  public static SceneManager getInstance() {
    Logger.logDebug("ManageScene : インスタンスの参照アドレス : " + instance);
    return instance;
  }

  /** ステート(状態) */
  /** 通常更新 */
  private static final int STS_NORMAL_UPDATE = 0;
  /** シーン遷移依頼 */
  private static final int STS_REQUEST_SCENE = 1;
  private static final int STS_FADE_OUT = 3;
  /** フェードアウト終了 */
  private static final int STS_FADE_OUT_END = 4;
  
  private int sceneId;
  private int nextSceneId;
  
  /** 起動後のシーン */
  static final int SCENE_INIT = 1;
  /** リザルトシーン */
  static final int SCENE_RESULT = 3;
  
  
  /** インスタンス */
  private final Scene bootScene;
  private final Scene menuScene;
  private final Scene gameScene;
  private final Scene resultScene;

  private final Scene[] scenes;
  private Scene currentScene;

  /** 現在のステート(状態) */
  private int state;
  private int fadeInDone;
  private int fadeOutDone;
  private int[] fadeInParams;
  private int[] fadeOutParams;

  /** ユーザーの遷移依頼 */
  private int requestedScene;
  
  /**
   * 指定したシーンに遷移させるためにリクエストを出す
   * @param scene
   */
  public void requestScene(int scene) {
    // STS_FADE_IN_END and STS_FADE_OUT_END never last past one updateAndDraw call, so in practice
    // only STS_NORMAL_UPDATE accepts a new request.
    if (state == STS_REQUEST_SCENE || state == STS_FADE_OUT) {
      return;
    }
    state = STS_REQUEST_SCENE;
    requestedScene = scene;
  }

  /**
   * @param color
   * @param step
   * @param alpha
   */
  public void setFadeInParams(int color, int step, int alpha) {
    fadeInParams[0] = color;
    fadeInParams[1] = step;
    fadeInParams[2] = alpha;
  }

  /**
   * 画面描画
   *
   * @param canvas
   */
  public void drawScene(Canvas canvas) {
    if (currentScene != null) {
      currentScene.draw(canvas);
    }
  }

  /**
   * @return 現在のシーン番号
   */
  public int getSceneId() {
    return sceneId;
  }

  /**
   * ステートの更新
   * @param canvas
   * @return 遷移先のシーン番号(無ければ-1)
   */
  public int updateAndDraw(Canvas canvas) {
    // With the reset parameters (black, step 32), the fade-in draws alpha 0, 32 and so on up to
    // 224, then 255 on its ninth frame, which ends it; the fade-out then runs 255, 223 and so on
    // down to 31, then 0, also nine frames.
    if (state == STS_REQUEST_SCENE) {
      drawFadeIn(canvas);
    } else
    if (state == STS_FADE_OUT) {
      drawFadeOut(canvas);
    }
    // The end of the fade-in hands over to the fade-out in the same call and publishes the
    // requested id as nextSceneId.
    if (state == STS_FADE_IN_END) {
      // ステートの切り替わり処理
      state = STS_FADE_OUT;
      nextSceneId = requestedScene;
      requestedScene = -1;
    }
    if (state == STS_FADE_OUT_END) {
      // シーン遷移の最後にフェードインとフェードアウトをリセットする。
      // フェードアウトからフェードインを行うときに使用される。
      resetFadeIn();
      resetFadeOut();
      // 処理が終わったら通常ステートに戻る
      state = STS_NORMAL_UPDATE;
    }
    // A pending id is returned on every frame until setScene clears nextSceneId.
    if (nextSceneId < 0 || nextSceneId == sceneId) {
      // Requesting the scene already shown still plays the fade but returns -1, so no switch
      // happens.
      return -1;
    } else {
      // 次のシーンのIDを返す
      return nextSceneId;
    }
  }

  /**
   * 新しいシーンを設定する
   *
   * @param newSceneId - 新しいシーンのID
   */
  public void setScene(final int newSceneId) {
    Logger.logDebug("ManageScene : setScene() : " + newSceneId);
    if (currentScene != null) {
      currentScene.finish();
    }
    currentScene = scenes[newSceneId];
    sceneId = newSceneId;
    nextSceneId = -1;
    if (currentScene != null) {
      currentScene.init();
    }
  }

  /**
   * @param color
   * @param step
   * @param alpha
   */
  public void setFadeOutParams(int color, int step, int alpha) {
    fadeOutParams[0] = color;
    fadeOutParams[1] = step;
    fadeOutParams[2] = alpha;
  }

  /** フェードイン終了 */
  private static final int STS_FADE_IN_END = 2;
  public int getState() {
    return this.state;
  }

  /**
   * The first-boot marker is restored only when no scene is set, so checkFirstBoot can report
   * first boot again; any pending id, request and fade progress are also dropped.
   */
  public void restart() {
    clearSceneIdIfEmpty();
    nextSceneId = -1;
    reset();
  }

  /**
   * @return 初期起動直後なら1、それ以外は-999
   */
  public int checkFirstBoot() {
    // True only before the first setScene, or after restart while no scene is set.
    if (currentScene == null && sceneId == -999) {
      Logger.logDebug("初期起動直後");
      return SCENE_INIT;
    }
    else {
      return -999;
    }
  }

  public void handleInput() {
    // 入力処理
    if (currentScene != null) {
      currentScene.update();
    }
  }

  public void updateScene() {
    // ゲーム処理
    if (currentScene != null) {
      currentScene.step();
    }
  }

  /**
   * The current scene gets finish twice, here and again in finishAllScenes, and the other scenes
   * get it even if never initialised, so each scene's finish must tolerate that.
   */
  public void dispose() {
    // 最後のゲームシーン(終了作業)
    if (currentScene != null) {
      currentScene.finish();
      currentScene = null;
    }
    // 全てのシーンに終了を通知(破棄)
    finishAllScenes();
  }

  /**
   * フェードインを描画する
   *
   * @param canvas
   */
  private void drawFadeIn(Canvas canvas) {
    if (fadeInDone == 0) {
      // 変化させるアルファ値を制限する
      if (fadeInParams[2] >= 255) {
        // On the last frame alpha has stepped past 255; it is clamped, drawn fully opaque, and the
        // fade-in ends.
        fadeInParams[2] = 255;
        state = SceneManager.STS_FADE_IN_END;
      }
      // フェードインを描画する
      CanvasDrawer.fillRectColor(canvas, 0, 0, (int) GameView.getDispWidth(), (int) GameView.getDispHeight(),
          fadeInParams[0], fadeInParams[2]);
      // アルファ値を変化させる
      fadeInParams[2] += fadeInParams[1];
    }
  }

  /**
   * フェードアウトを描画する
   *
   * @param canvas
   */
  private void drawFadeOut(Canvas canvas) {
    if (fadeOutDone == 0) {
      // 変化させるアルファ値を制限する
      if (fadeOutParams[2] <= 0) {
        fadeOutParams[2] = 0;
        state = STS_FADE_OUT_END;
      }
      // フェードアウトを描画する
      CanvasDrawer.fillRectColor(canvas, 0, 0, (int) GameView.getDispWidth(), (int) GameView.getDispHeight(),
          fadeOutParams[0], fadeOutParams[2]);
      // アルファ値を変化させる
      fadeOutParams[2] -= fadeOutParams[1];
    }
  }

  /**
   * フェードパラメータをリセットする
   */
  private void reset() {
    state = STS_NORMAL_UPDATE;
    fadeInDone = 0;
    fadeOutDone = 0;
    // フェードパラメータをリセットする
    resetFadeIn();
    resetFadeOut();
    requestedScene = -1;
  }

  private void resetFadeIn() {
    if (fadeInDone == 0) {
      // Default fade-in: opaque black, alpha rising from 0 by 32 a frame.
      Numbers.fill(fadeInParams, 0);
      // リクエストがあった時のパラメータ
      setFadeInParams(0xFF000000, 32, 0);
    }
  }

  private void resetFadeOut() {
    if (fadeOutDone == 0) {
      // Default fade-out: opaque black, alpha falling from 255 by 32 a frame.
      Numbers.fill(fadeOutParams, 0);
      // リクエストがあった時のパラメータ
      setFadeOutParams(0xFF000000, 32, 0xFF);
    }
  }

  /**
   * シーンが未設定なら識別用IDをリセットする
   */
  private void clearSceneIdIfEmpty() {
    // 識別用IDのみリセットする
    if (currentScene == null) {
      sceneId = -999;
    }
  }

  /**
   * すべてのシーンを終わらせる
   */
  private void finishAllScenes() {
    // 全てのシーンの終了処理を呼び出す
    for (int i = 0; i < scenes.length; i++) {
      if (scenes[i] != null) {
        scenes[i].finish();
      }
    }
  }
}
