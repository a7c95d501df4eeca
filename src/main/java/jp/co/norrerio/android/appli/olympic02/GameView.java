/*
 * A SurfaceView that owns the game loop. surfaceCreated initialises the shared scene manager and
 * input, then schedules a GameLoopTask on a single-thread executor; surfaceDestroyed shuts that
 * executor down and waits for it. Each pass calls runFrame, which reads input, updates the scene
 * and draws it scaled from an 800x480 base to the real surface size, returning the next scene id
 * or -1. Touch events arrive on the UI thread and are converted to base coordinates under the same
 * static lock the loop holds, so the two do not interleave. Most state is static and reaches the
 * activity and utilities through static getters; release() clears it.
 */
package jp.co.norrerio.android.appli.olympic02;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.norrerio.android.AppFlags;
import jp.co.norrerio.android.appli.olympic02.scene.SceneManager;
import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.graphics.CanvasDrawer;
import jp.co.norrerio.android.input.InputManager;
import jp.co.norrerio.android.util.FrameTimer;

/**
 * Androidアプリ用ゲームメインクラス
 * ・サーフェイスビュークラス
 * ・描画更新処理・タッチイベント処理を担当
 *
 * 【画面サイズについて】
 * 基準解像度800x480からの縮尺で描画する
 *
 * 【モーションイベント処理】
 * 単一タッチのみ処理する
 *
 *
 * ＜サーフェイスビュー＞
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    // 1フレーム実行
    final int runFrame() {

        // Surface生成待ち
        if ( !surfaceReady ) {
            // Until surfaceChanged has reported a size, the scale factors are still 0, so nothing
            // is run or drawn; -1 tells the loop not to switch scene.
            return -1;
        }

        // 次のシーン判定
        int nextSceneId = gameLogic.checkFirstBoot();
        // A non-negative id from checkFirstBoot ends the frame early, with no input, update or
        // drawing; the loop then switches to that scene if it differs from the current one.
        if (nextSceneId >= 0){
            return nextSceneId;
        }

        // タッチ処理
        if ( gameLogic.getState() == 0 ) {             // ゲーム作動時
            // Input is polled and consumed only while the scene state is 0. Calling markDirty and
            // then flushIfDirty clears the one-shot down and up coordinates, so each down or up is
            // seen by a single frame.
            input.update();
            // タッチ処理
            gameLogic.handleInput();                                            // 入力チェック
            //全フラグ処理完了マーク立てる
            input.markDirty();
            //使用した入力フラグを1ループに一度だけクリア
            input.flushIfDirty();
        }

        // 処理更新
        gameLogic.updateScene();

        // 描画更新
        Canvas canvas = null;
        try {
            // The finally block posts the canvas only when one was obtained, so the early return
            // below leaves nothing locked.
            canvas = holder.lockCanvas();
            // No canvas while the surface is briefly invalid: skip drawing this frame.
            if ( canvas == null ) {
                return -1;
            }

            CanvasDrawer.saveCanvas(canvas);

            // 画面全体の描画領域を設定
            if ( dispWidth>0 && dispHeight>0 ) {

                // The clip is skipped while the size is still 0, before any surfaceChanged.
                CanvasDrawer.clipRect(canvas, 0, 0, dispWidth, dispHeight);
            }

            //書き込み絶対座標に対応する画像をセット
            int baseSc = canvas.getSaveCount();
            // Recording the save count before save() lets restoreToCount below drop the scale
            // matrix in one step, even if drawScene leaves extra saves on the canvas.
            canvas.save();

            //マトリックスによる拡大設定
            Matrix matrix = new Matrix();
            // Scaling maps the 800x480 base layout onto the surface; for example, a 1280x720
            // surface gives 1.6 x 1.5, so the base point (100,100) is drawn at (160,150).
            matrix.setScale(scaleX, scaleY);
            canvas.concat(matrix);

            // 画面描画コンテンツ
            gameLogic.drawScene(canvas);

            // From here on, drawing is in real surface pixels again, so the debug overlay and
            // updateAndDraw below draw unscaled.
            canvas.restoreToCount(baseSc);

            //デバッグ表示
            if (AppFlags.debugMode && AppFlags.debugOverlayVisible) {
                //FPS表示
                drawFps(canvas);
                // The overlay positions are measured from the right edge, so they follow the
                // surface width.
                Logger.drawDalvikHeapInfo(canvas, dispWidth - 250, 115);
                Logger.drawLinuxMemoryInfo(canvas,dispWidth - 250, 235,getContext());
            }

            // 拡大なしの描画と次のシーン番号の取得
            int result = gameLogic.updateAndDraw(canvas);
            // The value from updateAndDraw is the next scene id handed back to GameLoopTask.
            CanvasDrawer.restoreCanvas(canvas);
            return result;

        } finally {
            if ( canvas != null ) {
                // Posting also happens when an exception leaves the frame half drawn, so a locked
                // canvas is always released.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    // ゲームフレームワーク系統変数
    /**
     * SurfaceView と そのSurfaceHolderのフィールド
     */
    private SurfaceHolder holder = null;
    /**
     * ゲームループ用のシングルスレッド制御オブジェクト
     */
    private ScheduledExecutorService executor = null;

    //フレームタイマ
    FrameTimer frameTimer;

    // フレームワークを起動して何度もオブジェクト化されないフィールド

    /**
     * シーン管理クラス
     */
    static SceneManager gameLogic = null;

    /**
     * タッチの入力情報 1度生成したら後は設定するだけ
     */
    private static InputManager input = null;

    /**
     * リソース系Androidアプリ用クラス フィールド経由で何度もフィールド参照しないで結果を使いまわすのが目的
     */
    private static Resources resources = null;

    /**
     * コンテキスト系Androidアプリ用クラス フィールド経由で何度もフィールド参照しないで結果を使いまわすのが目的
     */
    private static Context context = null;

    /**
     * アクティビティ
     */
    static OlympicAppli activity = null;

    /**
     * スレッドロック用
     * ロック副実体を静的にすればVM上に1つだけリソースを確保できる
     */
    static final Object lock = new Object();

    /**
     * 外部の終了命令でゲーム終了フラグ
     */
    static boolean finishRequested = false;

    /**
     * Activityを終了中か
     */
    static boolean finishing = false;

    //フレーム描画
    private final Runnable frameTask = new GameLoopTask(this);

    //S H A R E D V A R I A B L E S **********************************

    private static boolean surfaceReady = false;

    /** ディスプレイサイズ情報 SurfaceViewから取れる*/
    private static float dispWidth = 0;
    private static float dispHeight = 0;

    /**
     * The portrait and landscape sizes are set together in surfaceChanged by swapping width and
     * height; they stay 0 until a change arrives while resources is set and the orientation is
     * portrait or landscape.
     */
    private static int portraitWidth = 0;
    private static int portraitHeight = 0;
    private static int landscapeWidth = 0;
    private static int landscapeHeight = 0;

    private long lastTimeMillis = 0L;
    /**
     * Filled by GameLoopTask from FrameTimer.averageFps before each frame when showFps is on, and
     * drawn by drawFps.
     */
    int fps = 0;

    /**
     * Surface size divided by the 800x480 base, set in surfaceChanged. These values scale drawing
     * up and also scale touch coordinates back down in onTouchEvent, and they are 0 until
     * surfaceChanged runs.
     */
    private float scaleX = 0;
    private float scaleY = 0;


    //S H A R E D M E T H O D ****************************************

    /**
     * コンテキストの取得
     *
     * @return context コンストラクタで渡されたコンテキスト
     */
    public static Context getGameMainContext() {
        return context;
    }

    /**
     * リソースの取得
     *
     * @return resources リソースクラスのインスタンスが返される
     */
    public static Resources getGameMainResources() {
        return resources;
    }

    //ゲームActivity参照の取得
    public static OlympicAppli getActivityInstance() {
        return activity;
    }

    //ディスプレイのサイズを取得
    public static float getDispWidth() {
        // This is 0 until the first surfaceChanged call.
        return dispWidth;
    }

    public static float getDispHeight() {
        return dispHeight;
    }


    public static int getDispPortraitWidth(){
        return portraitWidth;
    }

    public static int getDispPortraitHeight(){
        return portraitHeight;
    }

    public static int getDispLandscapeWidth(){
        return landscapeWidth;
    }

    public static int getDispLandscapeHeight(){
        return landscapeHeight;
    }

    // D R A W   M E T H O D ******************************************

    /**
     * FPS表示
     *
     * 半透明の背景の上に平均FPSを描画する
     *
     */
    private void drawFps(Canvas canvas) {
        // Draws a black box at half alpha (128 of 255) spanning (10,85) to (100,115) in surface
        // pixels, with the FPS text inside it at (20,109).
        if ( AppFlags.showFps ) {
            Paint boxPaint = new Paint();
            boxPaint.setColor(Color.BLACK);
            boxPaint.setAlpha(128);
            CanvasDrawer.fillRectPaint(canvas,10, 85,10+90, 85+30, boxPaint);

            Paint paint = new Paint();
            paint.setTextSize(16);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            String fpsStr = "FPS : " + fps;
            CanvasDrawer.drawText(canvas, fpsStr, 10+10, 85+24, paint);
        }
    }

    // P U B L I C  M E T H O D *****************************************

    /**
     * ゲームクラスのコンストラクタ
     *
     * @param context コンテキスト
     * @param activity ゲームを起動したActivity
     */
    public GameView(Context context, OlympicAppli activity) {
        super(context);
        Logger.logDebug("GameMain : コンストラクタ");

        //シングルトン保持
        this.context = context;
        // The context and activity are stored in static fields, so the most recently constructed
        // view replaces them for every static getter.
        this.activity = activity;

        //ホルダーとコールバックの生成
        if ( this.holder != null ) {
            this.holder.removeCallback(this);
            this.holder = null;
        }
        // Registering this view as the callback is what makes the surface call surfaceCreated,
        // surfaceChanged and surfaceDestroyed below.
        this.holder = this.getHolder();
        this.holder.addCallback(this);

        //ループタイマを生成 16fps
        frameTimer = new FrameTimer(16);
    }

    /**
     * ゲーム初期化処理
     */
    private void initGame() {
        // クリック可能にする
        this.setClickable(true);

        // ゲームアップデートクラスを取得
        this.gameLogic = SceneManager.getInstance();

        //タッチ等の入力情報クラスを取得
        this.input = InputManager.getInstance();

        // リソース取得
        resources = this.getResources();

        // 初期化時に必要な値を生成・設定
        this.gameLogic.restart();

        // Wipes any touch left over from a previous surface.
        input.resetState();

        // Clearing surfaceReady makes runFrame skip work until surfaceChanged supplies a size.
        // Resetting both finish flags lets the loop run again on a re-created surface.
        this.surfaceReady = false;
        finishRequested = false;
        finishing = false;
    }

    /**
     * ゲームで使う参照をまとめて破棄する
     */
    public void release() {
        // Clears every static reference so a destroyed activity or context is not kept reachable;
        // input is released and the scene manager disposed before being dropped. A second call
        // finds everything null and does nothing.
        if (this.resources != null) {
            resources = null;
        }
        if (this.input != null) {
            this.input.release();
            this.input = null;
        }
        if (this.gameLogic != null) {
            this.gameLogic.dispose();
            this.gameLogic = null;
        }
        if (this.activity != null) {
            activity = null;
        }
        if (this.context != null) {
            context = null;
        }
    }

    // J A V A  -  O V E R R I D E D *********************************

    /**
     * タッチイベント処理
     *
     * @param event イベントオブジェクト
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Holding the static lock keeps touch updates from landing in the middle of a frame that
        // the loop thread is running.
        synchronized( GameView.this.lock ) {

            //タッチ情報スタック更新
            if ( gameLogic != null && input != null ) {
                // Touches are recorded only in scene state 0, the same state in which runFrame
                // consumes them.
                if ( gameLogic.getState() == 0 ) {
                    switch (event.getAction()) {
                        //タッチ押下
                        case MotionEvent.ACTION_DOWN:
                            //縮尺で割って基準解像度の座標に変換
                            input.setDown(event.getX() / scaleX, event.getY() / scaleY);
                            break;
                        //タッチ解除
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // CANCEL is treated as a release at its last position, so a gesture
                            // taken over by the system still ends the press. For example, with
                            // scaleX 1.6, a touch at x=160 is stored as 100.
                            input.setUp(event.getX() / scaleX, event.getY() / scaleY);
                            break;
                        //タッチ移動
                        case MotionEvent.ACTION_MOVE:
                            // MOVE updates only the move point, so a drag reports its latest
                            // position to the next frame.
                            input.setMove(event.getX() / scaleX, event.getY() / scaleY);
                            break;
                    }
                }
            }

            // The base handler still runs for every event, in any state, and its result is what
            // this method returns.
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * サーフェスの状態が変化した時の処理を行う。
     *
     * @param holder サーフェイスホルダーオブジェクト
     * @param format 更新後のサーフェスフォーマット
     * @param width 更新後のサーフェィ幅
     * @param height 更新後のサーフェィス高さ
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        Logger.logDebug("SurfaceView : surfaceChanged()");

        //変更を受けた最新のサーフェイスサイズを取得
        dispWidth = width;
        dispHeight = height;

        //画面サイズから縮尺を求める
        scaleX = dispWidth / 800;
        // For example, 1920x1080 gives scaleX 2.4 and scaleY 2.25; because the two factors can
        // differ, the base layout may stretch unevenly.
        scaleY = dispHeight / 480;

        //画面の向きからサイズを取得する
        if( resources != null ){
            // In portrait, the reported width becomes the portrait width and the swapped pair
            // becomes the landscape size; in landscape it is the reverse. Any other orientation
            // value leaves all four unchanged.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //縦画面
                portraitWidth = width;
                portraitHeight = height;
                landscapeWidth = height;
                landscapeHeight = width;
            } else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横画面
                landscapeWidth = width;
                landscapeHeight = height;
                portraitWidth = height;
                portraitHeight = width;
            }
        }

        Logger.logDebug("dispWidth_  : " + dispWidth);
        Logger.logDebug("dispHeight_ : " + dispHeight);

       if (!surfaceReady) {
            // surfaceReady becomes true only here, so runFrame starts working once a size and a
            // scale exist.
            surfaceReady = true;
        }
    }

    /**
     * サーフェス生成時の処理を行う。
     *
     * @param holder サーフェイスホルダーオブジェクト
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.logDebug("SurfaceView : surfaceCreated()");

        //初期化処理
        initGame();

        //メインループ用のシングルスレッド制御オブジェクトがあれば破棄
        if ( executor != null ) {
            Logger.logDebug("メインループ開始前 : executor_にnullを設定");
            executor = null;
        }

        //オブジェクト生成
        executor = Executors.newSingleThreadScheduledExecutor();

        //タイマ遅延無し・間隔62500マイクロ秒でフレーム実行
        executor.scheduleAtFixedRate(frameTask, 0, 62500, TimeUnit.MICROSECONDS);
        // The loop scheduled just above runs every 62500 microseconds, that is 1/16 s, matching
        // FrameTimer(16). GameLoopTask also sleeps inside each run, and a fixed-rate executor
        // never starts a run before the previous one has returned.
        if ( AppFlags.showFps ) {
            lastTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * サーフェスの破棄時の処理を行う。
     *
     * @param surfaceholder サーフェイスホルダーオブジェクト
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Logger.logDebug("SurfaceView : surfaceDestroyed()");

        //メインループ終了待ち合わせ処理
        executor.shutdownNow();

        try {
            // shutdownNow interrupts a GameLoopTask that is asleep, which catches the interrupt
            // and returns. awaitTermination then blocks the UI thread until that run ends, so no
            // frame touches the surface after this method returns.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            Logger.logLevel("メインループ終了エラー", 4);
        }
    }



}
