/*
 * Runs one pass of the game loop. It refreshes the averaged FPS when enabled, then takes
 * GameView's shared static lock. Under the lock it either runs one frame and switches scene when
 * runFrame returns a non-negative id different from the current one, or, once a finish has been
 * requested, finishes the activity a single time. It then sleeps for whatever the frame timer says
 * is left of the frame budget.
 */
package jp.co.norrerio.android.appli.olympic02;

import java.util.concurrent.TimeUnit;

import jp.co.norrerio.android.AppFlags;
import jp.co.norrerio.android.debug.Logger;

/**
 * メインループ
 */
class GameLoopTask implements Runnable {
    final GameView gameView;

    //コンストラクタ
    GameLoopTask(GameView gameView){
        this.gameView = gameView;
    }

    @Override
    public void run() {

        //フレーム計測
        if (AppFlags.showFps) {
            gameView.fps = gameView.frameTimer.averageFps();
        }

        //排他アクセス
        synchronized (GameView.lock) {

            // 終了判定
            if (!GameView.finishRequested) {

                // フレーム実行
                int code = gameView.runFrame();
                //次の画面遷移判定
                if (code >= 0 && code != GameView.gameLogic.getSceneId()) {
                    //新しいシーンに変更する
                    GameView.gameLogic.setScene(code);
                }

                // Scene code 3 also shows an interstitial ad, and this happens on every frame that
                // returns 3, after any scene switch above.
                if (code == 3){
                    // インタースティシャル広告を表示
                    gameView.activity.showInterstitialAd();
                }

            }
            // 終了
            else if (!GameView.finishing) {
                Logger.logDebug("メインループ : Activityの終了処理");
                // Setting finishing before calling finish() keeps later passes, which still see
                // finishRequested, from calling finish() again.
                GameView.finishing = true;
                GameView.getActivityInstance().finish();
            }
        }

        //待ち

        try {
            TimeUnit.NANOSECONDS.sleep(gameView.frameTimer.nextSleepNanos());
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
