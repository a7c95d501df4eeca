/*
 * Holds single-touch state shared between two threads. The UI thread writes raw down, up and move
 * coordinates. Once per frame, the game loop calls update to turn them into flags, reads those
 * flags, then calls markDirty and flushIfDirty to drop the one-shot down and up data. The value
 * -99999 marks a coordinate as absent, and every check compares against it. There is one instance;
 * GameView resets it when a surface is created, and its touch handler and frame use it under
 * GameView's static lock.
 */
package jp.co.norrerio.android.input;

import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.util.Numbers;

/**
 * InputManager
 * タッチ入力の状態を複数の情報ビットの組み合わせで管理する単一クラス
 *
 * 【情報ビットの構造】
 * BitNo    情報
 * -----------------------------------------
 * 0        タッチダウン座標がある
 * 1        タッチアップ座標がある
 * 2        タッチダウンされている
 * 3        移動中
 * 4        使わない
 *
 * 【情報ソース】
 * ダウン・アップなど生イベントごとの情報
 *
 *
 * ＜Singletonクラス＞
 *
 */
public class InputManager {

    /**
     * markDirty sets this after a frame's input handling, and any new down or up clears it, so
     * flushIfDirty drops data only once a frame has marked it handled.
     */
    private boolean dirty = false;    // 動作フラグ判定完了済→内部フラグをリセットする

    /**
     * Index 0 means a down was seen, 1 an up was seen, 2 the finger is pressed, and 3 it is
     * moving; index 4 is only ever cleared.
     */
    private int[] touchState = new int[5];

    //タッチダウンした座標
    private float downX = -99999;
    private float downY = -99999;
    //タッチアップした座標
    private float upX = -99999;
    private float upY = -99999;
    //現在座標
    private float curX = -99999;
    /**
     * The current position is the down point, replaced by the latest move point, or -99999 once
     * released.
     */
    private float curY = -99999;    
    
    //MOVE座標
    private float moveX = -99999;
    /**
     * The move point survives flushIfDirty, so the current position keeps following the last move
     * until an up clears it.
     */
    private float moveY = -99999;
    
    //ダウンが直前のアップの後に発生したか
    private boolean downAfterUp = false;
    //アップが直前のダウンの後に発生したか
    private boolean upAfterDown = false;    

    //シングルトンインスタンス
    private static final InputManager instance = new InputManager();

    //コンストラクタ外部呼び出し禁止
    private InputManager() {
    	
    }

    //Singletonインスタンス参照
    public static InputManager getInstance() {
    	Logger.logDebug("ManageInput : インスタンスの参照アドレス : " + instance);
        return instance;
    }

    //全情報クリア
    private void clearAll(){
        Numbers.fill(touchState, 0);
        dirty = false;
        downX = -99999;
        downY = -99999;
        upX = -99999;
        upY = -99999;
        curX = -99999;
        curY = -99999;
        moveX = -99999;
        moveY = -99999;    
        downAfterUp = false;
        upAfterDown = false;
    }
    
    /**
     * 追加情報セット(生イベント)
     * 又の名をリスナ
     */
    //タッチダウン情報追加
    public void setDown(float touchDownX, float touchDownY) {
        downX = touchDownX;
        downY = touchDownY;

        //既にアップ済みに判定
        if (upX > -99999) {
            // This is set when an up from an earlier, still unflushed event is pending, for
            // example when down, up and down all arrive between two frames.
            downAfterUp = true;
        }

        //フラグ処理完了フラグを更新
        dirty = false;
    }

    //タッチダウンX情報取得
    public float getDownX(){
        return downX;
    }

    //タッチアップ情報追加
    public void setUp(float touchUpX, float touchUpY) {
        upX = touchUpX;
        upY = touchUpY;
        
        //既にダウン済みに判定
        if (downX > -99999) {
            upAfterDown = true;
        }

        //フラグ処理完了フラグを更新
        dirty = false;
    }
    
    //タッチダウンY情報取得
    public float getDownY(){
        return downY;
    }
    
    //タッチムーブ情報追加
    public void setMove(float touchMoveX, float touchMoveY) {
        // The moving flag is set directly here, whereas the down and up flags are derived later in
        // update.
        touchState[3] = 1;
        moveX = touchMoveX;
        moveY = touchMoveY;
    }
    
    //処理完了マークフラグを手動で更新
    public void markDirty() {
        dirty = true;
    }
    
    //フラグを判定処理で使ったら初期化
    public void flushIfDirty(){
        if (dirty) {
            // The move point and the pressed flag are kept, so a held finger stays pressed across
            // frames while its down and up each report once.
            downX = -99999;
            downY = -99999;
            upX = -99999;
            upY = -99999;
            touchState[3] = 0;
            downAfterUp = false;
            upAfterDown = false;
            //処理完了済みのためデフォルト状態に
            dirty = false;
        }
    }

    //フラグを全クリアして初期状態に再構築
    public void resetState() {
        clearAll();
    }

    //判定処理
    public void update() {
    	
        //タッチダウンされた事があるか
        touchState[0] = 0;
        // The flags are recomputed from the coordinates each frame. For example, a frame that saw
        // both a down and an up sets [0] and [1], but ends with [2] at 0 and the position cleared,
        // because the up branch runs last.
        if (downX > -99999) {
            touchState[0] = 1;
        }

        //タッチアップされた事があるか
        touchState[1] = 0;
        if (upX > -99999) {
            touchState[1] = 1;
        }

        //タッチダウン中は現在座標をダウン座標に
        if (touchState[0] != 0) {
            // [2] is not reset when there was no down, so it stays 1 across frames while the
            // finger is held.
            touchState[2] = 1;
            curX = downX;
            curY = downY;
        }

        /** 移動中の処理 **/
        if (moveX > -99999) {
            curX = moveX;
            curY = moveY;
        }

        /** タッチアップ中の処理 **/
        if (touchState[1] != 0) {
            //非押下状態に
            touchState[2] = 0;
            // Within one frame an up overrides both the down and the move.
            curX = -99999;
            curY = -99999;
            touchState[3] = 0;
            moveX = -99999;
            moveY = -99999;
        }

    }


    //タッチダウン判定されたか
    public boolean isDownTriggered() {
        // True only for a frame whose update saw a down recorded since the last flush.
        if (touchState[0] != 0) {
            Logger.logDebug("touchParamDown()");
            return true;
        }
        return false;
    }

    //タッチアップ判定されたか
    public boolean isUpTriggered() {
        if (touchState[1] != 0) {
            Logger.logDebug("touchParamUp()");
            return true;
        }
        return false;
    }
    

    //タッチムーブ判定されたか
    public boolean isMoveTriggered() {
        // True when a move arrived since the last flush and no up was processed after it.
        if (touchState[3] != 0) {
            Logger.logDebug("touchParamMove()");
            return true;
        }
        return false;
    }
    
    
    public void release() {
    	
    }

}
