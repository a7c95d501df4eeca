/*
 * Runs a side-scrolling running race between the player and a computer runner, paced by a phase
 * counter. init loads every bitmap and resets the race, step runs per-phase frame countdowns and
 * the race movement, update turns taps on the run button into speed boosts, and draw renders the
 * track and the sprites for the current phase. step only records the next phase in nextPhase; draw
 * applies it at its end through changePhase, which runs finishPhase and then initPhase. When the
 * player reaches the goal, step stores the outcome and elapsed time in SceneManager and requests
 * the result scene.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.graphics.CanvasDrawer;
import jp.co.norrerio.android.graphics.anim.Animation;
import jp.co.norrerio.android.appli.olympic02.GameView;
import jp.co.norrerio.android.appli.olympic02.R;
import jp.co.norrerio.android.input.InputManager;
import jp.co.norrerio.android.util.ImageButton;
import jp.co.norrerio.android.util.Numbers;

/**
 * ゲームシーンクラス
 * 
 */
public class GameScene extends Scene {

  // ------------------------------------------
  // 定数
  // ------------------------------------------

  /** フェーズ */
  private static final int PHASE_READY_1 = 0;
  /**
   * step walks the phases as READY_1, READY_2, READY_3, START_UP, READY_4, MAIN, so START_UP (3)
   * runs before READY_4 (4).
   */
  private static final int PHASE_READY_2 = 1;
  private static final int PHASE_READY_3 = 2;
  private static final int PHASE_START_UP = 3;
  private static final int PHASE_READY_4 = 4;
  private static final int PHASE_MAIN = 5;
  private static final int PHASE_RESULT = 6;

  /** 観客席の枚数 */
  private static final int SEAT_NUM = 12;
  /** 数字画像の添字 */
  private static final int SCORE_DOT = 10;
  /**
   * These index past the ten digit images at 0-9 in numberIds, so numberBitmaps[d] is the image
   * for digit d.
   */
  private static final int SCORE_ICON = 11;
  /** スコアの表示桁数 */
  private static final int SCORE_DIGIT = 5;

  // ------------------------------------------
  // 変数
  // ------------------------------------------

  /** 入力管理 */
  private static InputManager controller = null;

  /** 共通変数 */
  private static int phase;
  /**
   * A pending phase: -1 means none, and any value >= 0 is applied at the end of the next draw and
   * set back to -1. phase starts at -1 in init, so the first draw shows only the track before
   * switching to READY_1.
   */
  private static int nextPhase;
  /** フレームカウンタ */
  private int frameCounter;

  /** ダッシュボタン押した回数 */
  private int boostCount = 0;

  /** 各ゲームの終了フラグ */
  private boolean finished;
  /**
   * Set one step after rivalX reaches 4135, and read on the player's first goal step to decide
   * rivalWon.
   */
  private boolean rivalGoal;
  /**
   * Rival distance in world pixels from comPos; it is drawn minus scrollX so it moves relative to
   * the scrolling track, and step caps it at 4135.
   */
  private float rivalX = 0;

  /** ゲーム用 */
  private static float scrollX;
  /**
   * Player screen offset from manPos; unlike rivalX it is not shifted by scrollX, so the man stays
   * in place while the track scrolls and only moves during READY_4 and after scrollX reaches its
   * 3780 cap, up to 355.
   */
  private static float playerOffset;
  /** スコア(経過時間) */
  private int elapsedMs;
  /**
   * Wall-clock milliseconds at MAIN start cut to int; elapsedMs cuts the current time the same way
   * and subtracts in int arithmetic, so the truncation cancels out.
   */
  private int startTime;
  /** スクロールスピード */
  private static float scrollSpeed;
  /** 得点用画像の位置 */
  private int[] scorePos = new int[] {
    200, 95
  };
  /** 桁の間隔 */
  private int digitSpacing = 25;

  /** 画像データ */
  private static Bitmap[] boardBitmaps;
  private static Bitmap[] railBitmaps;
  private static Bitmap[] numberBitmaps;
  private static Bitmap seatBitmap;
  private static Bitmap railFirstBitmap;
  private static Bitmap railFrontBitmap;
  private static Bitmap lineBitmap;
  private static Bitmap[] startCallBitmaps;
  private static Bitmap[] manStopBitmaps;
  private static Bitmap[] comStopBitmaps;
  private static Bitmap[] manRunBitmaps;
  private static Animation manRunAnim;
  private static Animation comRunAnim;
  private static Bitmap[] comRunBitmaps;
  private ImageButton runButton;
  private static Bitmap[] bRunBitmaps;
  
  /** スタートサイン */
  private static final int[] startCallPos = new int[] {
    200, 160
  };
  /** スタートランプの位置 */
  private static final int[][] lampPos = new int[][] {
    {
      350, 260
    }, {
      380, 260
    }, {
      410, 260
    }
  };
  /**
   * Slots 0 and 1 are the start call images; 2 and 3 are lamp0 and lamp1, drawn at the three
   * lampPos spots. READY_1 shows three lamp0, and each later ready phase switches one more spot
   * to lamp1.
   */
  private static final int[] startCallIds = new int[] {
    R.drawable.startcall_0,
    R.drawable.startcall_1,
    R.drawable.startcall_lamp0,
    R.drawable.startcall_lamp1
  };

  /** マン位置 */
  private static final int[] manPos = new int[] {
    150, 270
  };
  /**
   * Upward shifts for the man (50) and the computer (60) while they stand in the ready phases,
   * taken off the y of manPos and comPos.
   */
  private static final int[] stopOffset = new int[] {
    50, 60
  };
  /** コンピュータ位置 */
  private static final int[] comPos = new int[] {
    150, 350
  };
  /**
   * Index 0 is the pose for READY_1 through START_UP, 1 the pose in READY_4, and 2 the pose after
   * reaching the goal; comStopIds follows the same order.
   */
  private static final int[] manStopIds = new int[] {
    R.drawable.man_stop_0,
    R.drawable.man_stop_1,
    R.drawable.man_goal_0
  };
  private static final int[] comStopIds = new int[] {
    R.drawable.com_stop_0,
    R.drawable.com_stop_1,
    R.drawable.com_goal_0
  };
  /**
   * Frames passed to drawAnimation along with manRunAnim while the man runs in MAIN.
   */
  private static final int[] manRunIds = new int[] {
    R.drawable.man_ran_0, R.drawable.man_ran_1, R.drawable.man_ran_2, R.drawable.man_ran_3, R.drawable.man_ran_4, R.drawable.man_ran_5
  };
  private static final int[] comRunIds = new int[] {
    R.drawable.com_ran_0, R.drawable.com_ran_1, R.drawable.com_ran_2, R.drawable.com_ran_3, R.drawable.com_ran_4, R.drawable.com_ran_5
  };

  /** ボタン位置 */
  private static final int[] bPos = new int[] {700, 380};
  private static final int[] bRunIds = new int[] {
    R.drawable.b_run_0,
    R.drawable.b_run_1
  };

  /**
   * Position of the first distance board; each later board sits 400 world pixels further right.
   */
  private static final int[] boardPos = new int[] {
    780, 250
  };
  /**
   * draw uses entries 0-8 in a loop of SEAT_NUM - 3 = 9 boards and places the last entry,
   * rail_end, separately at world x 4200, so SEAT_NUM and this array must change together.
   */
  private static final int[] boardIds = new int[] {
    R.drawable.board10,
    R.drawable.board20,
    R.drawable.board30,
    R.drawable.board40,
    R.drawable.board50,
    R.drawable.board60,
    R.drawable.board70,
    R.drawable.board80,
    R.drawable.board90,
    R.drawable.rail_end

  };
  private static final int[] railIds = new int[] {
    R.drawable.rail_1p,
    R.drawable.rail_com
  };

  /**
   * World positions of the player's and the computer's rails, moved left by scrollX when drawn.
   */
  private static final int[][] railPos = new int[][] {
    {
      0, 290
    }, {
      0, 380
    }
  };
  private static final int[] numberIds = new int[] {
    R.drawable.num_0,
    R.drawable.num_1,
    R.drawable.num_2,
    R.drawable.num_3,
    R.drawable.num_4,
    R.drawable.num_5,
    R.drawable.num_6,
    R.drawable.num_7,
    R.drawable.num_8,
    R.drawable.num_9,
    R.drawable.coron,
    R.drawable.num_icon
  };

  /**
   * 各フェーズの初期化処理
   * @param phase
   */
  private void initPhase(int phase) {
    // Only the MAIN branch changes state: entering MAIN starts the stopwatch, so elapsedMs counts
    // from the draw that switches into MAIN rather than from init.
    if (phase == PHASE_READY_1) {
      Logger.logDebug("initPhase() : メイン画面");
    } else
    if (phase == PHASE_MAIN) {
      // 計測開始時間を格納
      startTime = (int)System.currentTimeMillis();
      Logger.logDebug("initPhase() : リザルト画面");
    } else
    if (phase == PHASE_RESULT) {
      Logger.logDebug("initPhase() : 終了画面");
    }
  }

  /**
   * 各フェーズの終了処理
   * @param phase
   */
  private void finishPhase(int phase) {
    if (phase == PHASE_READY_1) {
      // 終了処理
      Logger.logDebug("finishPhase() : メイン画面");
    } else
    if (phase == PHASE_MAIN) {
      Logger.logDebug("finishPhase() : リザルト画面");
    } else
    if (phase == PHASE_RESULT) {
      Logger.logDebug("finishPhase() : 終了画面");
    }
  }

  /**
   * フェーズ変更
   * @param phase
   */
  private void changePhase(int phase) {
    // finishPhase sees the old value of the static phase field and initPhase the new one; on the
    // first call phase is -1, so finishPhase matches no branch.
    Logger.logDebug("changePhase()");
    // 変更前フェーズの終了処理
    finishPhase(this.phase);
    // フェーズの変更
    this.phase = phase;
    // 変更後フェーズの初期化処理
    initPhase(this.phase);
  }

  /**
   * リソースを解放する
   */
  private void releaseResources() {
    // Each field is checked and nulled so this can run more than once: SceneManager.dispose
    // finishes the current scene and then every scene again, including scenes that were never
    // initialised.
    if (startCallBitmaps != null) {
      CanvasDrawer.recycleBitmaps(startCallBitmaps);
      startCallBitmaps = null;
    }
    if (manStopBitmaps != null) {
      CanvasDrawer.recycleBitmaps(manStopBitmaps);
      manStopBitmaps = null;
    }
    if (comStopBitmaps != null) {
      CanvasDrawer.recycleBitmaps(comStopBitmaps);
      comStopBitmaps = null;
    }
    if (manRunBitmaps != null) {
      CanvasDrawer.recycleBitmaps(manRunBitmaps);
      manRunBitmaps = null;
    }
    if (comRunBitmaps != null) {
      CanvasDrawer.recycleBitmaps(comRunBitmaps);
      comRunBitmaps = null;
    }
    if (manRunAnim != null) {
      CanvasDrawer.releaseAnimation(manRunAnim);
      manRunAnim = null;
    }
    if (comRunAnim != null) {
      CanvasDrawer.releaseAnimation(comRunAnim);
      comRunAnim = null;
    }
    if (bRunBitmaps != null) {
      CanvasDrawer.recycleBitmaps(bRunBitmaps);
      bRunBitmaps = null;
    }
    // The button's two images came from bRunBitmaps, recycled just above, so the button itself is
    // only dropped.
    if (runButton != null) {
      runButton = null;
    }

    if (boardBitmaps != null) {
      CanvasDrawer.recycleBitmaps(boardBitmaps);
      boardBitmaps = null;
    }
    if (railBitmaps != null) {
      CanvasDrawer.recycleBitmaps(railBitmaps);
      railBitmaps = null;
    }
    if (numberBitmaps != null) {
      CanvasDrawer.recycleBitmaps(numberBitmaps);
      numberBitmaps = null;
    }
    if (seatBitmap != null) {
      CanvasDrawer.recycleBitmap(seatBitmap);
      seatBitmap = null;
    }
    if (railFirstBitmap != null) {
      CanvasDrawer.recycleBitmap(railFirstBitmap);
      railFirstBitmap = null;
    }
    if (railFrontBitmap != null) {
      CanvasDrawer.recycleBitmap(railFrontBitmap);
      railFrontBitmap = null;
    }
    if (lineBitmap != null) {
      CanvasDrawer.recycleBitmap(lineBitmap);
      lineBitmap = null;
    }
    // 解放
    if (controller != null) {
      controller.release();
      controller = null;
    }
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#finish()
   */
  @Override
  public void finish() {
    Logger.logDebug("SceneGame : sceneFinish()");
    releaseResources();
  }

  /**
   * Loads every image from the GameView resources and resets the race state; init calls it after
   * the phase fields are set.
   */
  private void initResources() {
    // 外部バッファを作る
    bRunBitmaps = new Bitmap[bRunIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), bRunIds, bRunBitmaps);

    startCallBitmaps = new Bitmap[startCallIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), startCallIds, startCallBitmaps);

    manStopBitmaps = new Bitmap[manStopIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), manStopIds, manStopBitmaps);

    comStopBitmaps = new Bitmap[comStopIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), comStopIds, comStopBitmaps);

    // Must come after bRunBitmaps is loaded, because the button takes both of its images from that
    // array.
    runButton = new ImageButton(bRunBitmaps[0], bRunBitmaps[1],
        bPos[0], bPos[1],
        1f, 0, 0, 40, 40);

    manRunBitmaps = new Bitmap[manRunIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), manRunIds, manRunBitmaps);

    comRunBitmaps = new Bitmap[comRunIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), comRunIds, comRunBitmaps);

    // Both runners load the same anim_run asset, one Animation each.
    manRunAnim = CanvasDrawer.loadAnimation(GameView.getGameMainResources().getAssets(), "anim_run");
    comRunAnim = CanvasDrawer.loadAnimation(GameView.getGameMainResources().getAssets(), "anim_run");

    // The race state is reset here, so a second entry into this scene starts from the line again
    // with the rival at 0 and no finish flags.
    rivalX = 0;
    elapsedMs = 0;

    // スクロール座標
    scrollX = 0;
    playerOffset = 0;
    // Base speed of one world pixel per step; boosts raise it and the decay in step pulls it back
    // toward this.
    scrollSpeed = 1;
    finished = false;
    rivalGoal = false;
    numberBitmaps = new Bitmap[numberIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), numberIds, numberBitmaps);
    seatBitmap = CanvasDrawer.decodeBitmap(GameView.getGameMainResources(), R.drawable.seat);
    railFirstBitmap= CanvasDrawer.decodeBitmap(GameView.getGameMainResources(), R.drawable.rail_first);
    railFrontBitmap = CanvasDrawer.decodeBitmap(GameView.getGameMainResources(), R.drawable.rail_front);
    lineBitmap = CanvasDrawer.decodeBitmap(GameView.getGameMainResources(), R.drawable.line);
    boardBitmaps = new Bitmap[boardIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), boardIds, boardBitmaps);
    railBitmaps = new Bitmap[railIds.length];
    CanvasDrawer.loadBitmaps(GameView.getGameMainResources(), railIds, railBitmaps);
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#init()
   */
  @Override
  public void init() {
    Logger.logDebug("SceneGame : sceneInit()");
    controller = InputManager.getInstance();
    // フェーズを初期化する
    phase = -1;
    nextPhase = PHASE_READY_1;
    // 最初のフェーズのフレームカウンタをセットしておく
    frameCounter = 32;
    initResources();
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#draw(android.graphics.Canvas)
   */
  @Override
  public void draw(Canvas canvas) {
    int i;
    canvas.drawColor(Color.BLACK);
    // Seats and rails tile every 400 world pixels over 12 tiles, each shifted by -scrollX; with
    // scrollX at 3780, tile 10 lands at screen x 220.
    for (i = 0; i < SEAT_NUM; i++) {
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, seatBitmap,
          i * 400 - scrollX, 0, null);
      // Tile 0 uses the start-line rail image; every later tile uses the plain front rail.
      if (i == 0) {
        CanvasDrawer.drawBitmapScreenAdjusted(canvas, railFirstBitmap,
            0 - scrollX, 240,
            null);
      } else {
        CanvasDrawer.drawBitmapScreenAdjusted(canvas, railFrontBitmap,
            i * 400 - scrollX, 240,
            null);
      }
    }
    // Nine lane lines at world x 794 + 400i, that is 794 through 3994.
    for (i = 0; i < SEAT_NUM - 3; i++) {
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, lineBitmap,
          i * 400 + 794 - scrollX, 283,
          null);
    }
    // Boards 0-8 sit at world x 780 + 400i, just left of the matching line at 794 + 400i.
    for (i = 0; i < SEAT_NUM - 3; i++) {
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, boardBitmaps[i],
          boardPos[0] + i * 400 - scrollX, boardPos[1],
          null);
    }
    CanvasDrawer.drawBitmapScreenAdjusted(canvas, boardBitmaps[boardBitmaps.length - 1],
        4200 - scrollX, 240,
        null);
    CanvasDrawer.drawBitmapScreenAdjusted(canvas, railBitmaps[0],
        railPos[0][0] - scrollX, railPos[0][1],
        null);
    CanvasDrawer.drawBitmapScreenAdjusted(canvas, railBitmaps[1],
        railPos[1][0] - scrollX, railPos[1][1],
        null);

    // From READY_1 through START_UP both runners stand still at their raised stop offsets under
    // start call image 0; only the lamp images change between these phases.
    if (phase == PHASE_READY_1) {
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[0],
          startCallPos[0], startCallPos[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, manStopBitmaps[0],
          manPos[0], manPos[1] - stopOffset[0],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, comStopBitmaps[0],
          comPos[0], comPos[1] - stopOffset[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[2],
          lampPos[0][0], lampPos[0][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[2],
          lampPos[1][0], lampPos[1][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[2],
          lampPos[2][0], lampPos[2][1],
          null);
    } else
    if (phase == PHASE_READY_2) {
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[0],
          startCallPos[0], startCallPos[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, manStopBitmaps[0],
          manPos[0], manPos[1] - stopOffset[0],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, comStopBitmaps[0],
          comPos[0], comPos[1] - stopOffset[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[3],
          lampPos[0][0], lampPos[0][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[2],
          lampPos[1][0], lampPos[1][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[2],
          lampPos[2][0], lampPos[2][1],
          null);
    } else
    if (phase == PHASE_READY_3) {
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[0],
          startCallPos[0], startCallPos[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, manStopBitmaps[0],
          manPos[0], manPos[1] - stopOffset[0],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, comStopBitmaps[0],
          comPos[0], comPos[1] - stopOffset[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[3],
          lampPos[0][0], lampPos[0][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[3],
          lampPos[1][0], lampPos[1][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[2],
          lampPos[2][0], lampPos[2][1],
          null);
    } else
    if (phase == PHASE_START_UP) {
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[0],
          startCallPos[0], startCallPos[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, manStopBitmaps[0],
          manPos[0], manPos[1] - stopOffset[0],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, comStopBitmaps[0],
          comPos[0], comPos[1] - stopOffset[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[3],
          lampPos[0][0], lampPos[0][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[3],
          lampPos[1][0], lampPos[1][1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[3],
          lampPos[2][0], lampPos[2][1],
          null);
    } else
    if (phase == PHASE_READY_4) {
      // READY_4 switches to start call image 1 and stop pose 1 at running height; the man is
      // placed by playerOffset on screen and the rival by rivalX - scrollX in world space.
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[1],
          startCallPos[0], startCallPos[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, manStopBitmaps[1],
          manPos[0] + playerOffset, manPos[1],
          null);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, comStopBitmaps[1],
          comPos[0] + rivalX - scrollX, comPos[1],
          null);
    } else
    if (phase == PHASE_MAIN) {
      // frameCounter counts down 16 steps from the start of MAIN, so the call shows only briefly;
      // after the goal step reuses frameCounter for its own countdown, and the !finished test
      // keeps the call from reappearing.
      if (frameCounter != 0 && !finished) {
        // スタートコール
        CanvasDrawer.drawBitmapScreenAdjusted(canvas, startCallBitmaps[1],
            startCallPos[0], startCallPos[1],
            null);
      }
      // マン
      if(finished == false){
        CanvasDrawer.drawAnimation(canvas, manRunAnim,
            manPos[0] + playerOffset , manPos[1],
            manRunBitmaps, true);
      } else {
        // Once finished, the man switches from the run animation to the goal image at his last
        // offset.
        CanvasDrawer.drawBitmapScreenAdjusted(canvas, manStopBitmaps[2],
            manPos[0] + playerOffset , manPos[1],
            null);
      }
      // コンピュータ
      if(rivalGoal == false){
        CanvasDrawer.drawAnimation(canvas, comRunAnim,
           comPos[0] + rivalX - scrollX, comPos[1],
            comRunBitmaps, true);
      } else {
        CanvasDrawer.drawBitmapScreenAdjusted(canvas, comStopBitmaps[2],
            comPos[0] + rivalX - scrollX, comPos[1],
            null );
      }
    }
    // The run button is drawn in every phase, though presses only count during MAIN.
    CanvasDrawer.drawBitmapScreenAdjusted(canvas, runButton.getImage(), runButton.getFrameX(), runButton.getFrameY(), null);

    // スコア
    CanvasDrawer.drawBitmapScreenAdjusted(canvas, numberBitmaps[SCORE_ICON],
        20, 90,
        null);
    // 秒
    for (i = SCORE_DIGIT; i > SCORE_DIGIT - 2; i--) {
      // Digit positions 5 and 4 of elapsedMs go left of the dot, at x = 200 - 25*i, which gives 75
      // and 100; the dot follows at 125.
      int number = Numbers.getDigit(elapsedMs, i, 0);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, numberBitmaps[number],
          scorePos[0] - digitSpacing * i, scorePos[1],
          null);
    }
    // ピリオド（小数点）
    CanvasDrawer.drawBitmapScreenAdjusted(canvas, numberBitmaps[SCORE_DOT],
        scorePos[0] - digitSpacing * (SCORE_DIGIT - 2), scorePos[1],
        null);
    // 100分の1秒
    for (i = SCORE_DIGIT - 2; i > 1; i--) {
      // Positions 3 and 2 go right of the dot at x = 200 - 25*(i-1), which gives 150 and 175; the
      // loop stops before position 1, so it is not drawn.
      int number = Numbers.getDigit(elapsedMs, i, 0);
      CanvasDrawer.drawBitmapScreenAdjusted(canvas, numberBitmaps[number],
          scorePos[0] - digitSpacing * (i-1), scorePos[1],
          null);
    }
    // フェーズ変更
    if (nextPhase >= 0) {
      // Phase changes are applied only here, after a frame has been drawn in the old phase, so a
      // countdown that ends in step takes effect on the next draw.
      changePhase(nextPhase);
      nextPhase = -1;
    }
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#update()
   */
  @Override
  public void update() {
    // タッチ入力の処理
    if (phase == PHASE_MAIN) {
      if (controller.isDownTriggered()) {
        // A down that lands on the button stores one boost; step spends them one per step.
        if (runButton.press(InputManager.getInstance().getDownX(),
            InputManager.getInstance().getDownY())) {
          // ブーストボタンを押した回数
          boostCount += 1;
        }
      }

      if (controller.isUpTriggered()) {
        runButton.release(InputManager.getInstance().getDownX(),
            InputManager.getInstance().getDownY());
      }

      if (controller.isMoveTriggered()) {
        runButton.releaseOutside(InputManager.getInstance().getDownX(),
            InputManager.getInstance().getDownY());
      }
      controller.isDownTriggered();
    } else if (phase == PHASE_RESULT) {
      controller.isDownTriggered();
    }
  }

  /* (非 Javadoc)
   * @see jp.co.norrerio.android.appli.olympic02.scene.Scene#step()
   */
  @Override
  public void step() {
    // フェーズごとの更新
    if (phase == PHASE_READY_1) {
      // READY_1 lasts the 32 steps set in init, then READY_2, READY_3 and START_UP last 16 each
      // and READY_4 lasts 2; each switch is only requested here.
      frameCounter--;
      if (frameCounter == 0) {
        nextPhase = PHASE_READY_2;
        frameCounter = 16;
      }
    } else
    if (phase == PHASE_READY_2) {
      frameCounter--;
      if (frameCounter == 0) {
        nextPhase = PHASE_READY_3;
        frameCounter = 16;
      }
    } else
    if (phase == PHASE_READY_3) {
      frameCounter--;
      if (frameCounter == 0) {
        nextPhase = PHASE_START_UP;
        frameCounter = 16;
      }
    } else
    if (phase == PHASE_START_UP) {
      frameCounter--;
      if (frameCounter == 0) {
        nextPhase = PHASE_READY_4;
        // READY_4 lasts two steps and moves both runners 30 pixels on each, so both enter MAIN 60
        // pixels on.
        frameCounter = 2;
      }
    } else
    if (phase == PHASE_READY_4) {
      frameCounter--;
      if (frameCounter == 0) {
        nextPhase = PHASE_MAIN;
        // These 16 steps time the start call shown at the beginning of MAIN.
        frameCounter = 16;
      }
      rivalX += 30;
      playerOffset += 30;
    } else
    if (phase == PHASE_MAIN) {
      if (frameCounter != 0) {
        frameCounter--;
      }
      // 他プレイヤーの動き
      if(rivalX >= 4135){
        rivalGoal = true;
      } else {
        // The rival moves 25 pixels plus a random amount, offset by -10, each step; the cap below
        // stops it exactly at 4135.
        rivalX = rivalX + 25 + Numbers.nextRandomBelow(20) - 10;
        if(4135 < rivalX){
          rivalX = 4135;
        }
      }
      // ブーストボタンの動き
      if (boostCount > 0) {
        // Spending one stored press per step means five quick taps give +3 on each of five steps,
        // not +15 at once.
        boostCount -= 1;
        // スピードブースト
        scrollSpeed = scrollSpeed + 3;
      }
      // scrollX stops at 3780 and playerOffset at 355, which add up to 4135, so the goal is
      // reached once the man has covered the last stretch on screen after the track stops
      // scrolling.
      if ((scrollX + playerOffset) >= 4135) {
        // ゴール処理用意
        if (!finished) {
          // フレームカウンタのセット
          frameCounter = 16;
          // 勝利・敗北チェック(0:勝ち,1:負け)
          if(rivalGoal){
            // 負け
            SceneManager.rivalWon = 1;
          } else {
            // 勝ち
            SceneManager.rivalWon = 0;
          }
        } else if (frameCounter != 0) {
          frameCounter--;
        } else {
          // クリアスコアのセット
          SceneManager.resultTime = elapsedMs;
          // This repeats on every later step while frameCounter is 0; requestScene ignores the
          // repeats while the switch is pending or fading out.
          SceneManager.getInstance().requestScene(SceneManager.SCENE_RESULT);
        }
        // Set after the branch, so the first goal step still takes the !finished path.
        finished = true;
      } else {
        // スコアの生成
        elapsedMs = (int)System.currentTimeMillis();
        elapsedMs -= startTime;
        // 99秒99になったら99秒99のままとする
        if(elapsedMs > 99999){
          elapsedMs = 99999;
        }
        // マップスクロール
        scrollX += scrollSpeed;
        // Past 3780 the track stops and the excess moves the man instead: scrollX 3779 at speed 3
        // becomes 3782, so scrollX is set to 3780 and playerOffset grows by 2.
        if(scrollX > 3780){
          playerOffset += scrollX - 3780;
          scrollX = 3780;
          if(355 < playerOffset){
            playerOffset = 355;
          }
        }
        // スクロールスピードを徐々に戻す
        if(scrollSpeed > 1){
          // Speed drops by a twentieth of itself per step, at most 2: speed 4 drops to 3.8, and
          // speed 60 drops by 2 to 58. The decay stops once speed is 1 or less, so speed can
          // settle just under 1.
          float diff = scrollSpeed / 20;
          if (diff > 2) {
            diff = 2;
          }
          scrollSpeed -= diff;
        }
      }
    }
  }
}
