/*
 * Activity that hosts the game. onCreate makes the window full screen without a title, replaces
 * any earlier GameView with a new one as content, then overlays a banner ad layout and sets up the
 * interstitial ad SDK. dispatchKeyEvent intercepts keys: MENU toggles the debug overlay, and BACK
 * opens an exit dialog whose listener finishes this activity. onDestroy releases the view's static
 * state, while the game loop itself follows GameView's surface callbacks. The other lifecycle
 * overrides only call through and log.
 */
package jp.co.norrerio.android.appli.olympic02;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import jp.co.norrerio.android.AppFlags;
import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.util.AlertHelper;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

/**
 * 【オリンピック2Androidアプリ】
 * Androidアプリ用ベースアクティビティ
 *
 * ＜フルスクリーンを有効化するクラス＞
 *
 */
public class OlympicAppli extends Activity {

	//ゲーム画面クラス
    private static GameView gameView = null;

    // バナー広告のレイアウト
    private AdfurikunLayout bannerLayout;

    // インタースティシャル広告を表示
    public void showInterstitialAd()
    {
        // Called by GameLoopTask on the loop thread, not the UI thread, whenever a frame returns
        // scene code 3.
        AdfurikunIntersAd.a(this, 0, new InterstitialCallback( this ) );
    }







   /**
    * MENUキーでデバッグ表示を切り替え、戻るキーで終了確認ダイアログを表示する
    */
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
       // ret starts true, so the MENU and BACK key-down events handled below are reported as
       // consumed and skip the default handling; their key-up events fall through to the last
       // branch.
       boolean ret = true;
       // 「MENU」ボタンを押した場合
       if (AppFlags.menuToggleEnabled && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
           // runFrame reads this flag on the next frame, together with debugMode, to decide
           // whether to draw the overlay.
           AppFlags.debugOverlayVisible = !AppFlags.debugOverlayVisible;
           // 「戻る」ボタンを押した場合
       } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
           Logger.logDebug("dispatchKeyEvent() : KEYCODE_BACK");
           // Each BACK press builds a fresh ExitDialogListener; only its Yes button finishes the
           // activity, and the default back behaviour does not run.
           AlertHelper.showConfirmDialog(this, "アプリの終了", "アプリを終了しますか？", "はい", "いいえ", new ExitDialogListener(this));
           // 通常のキーハンドラ
       } else {
           ret = super.dispatchKeyEvent(event);
       }
       return ret;
   }

    /**
     * 画面の向きが変更された時に呼び出される
     *
     * @param newConfig 画面の向きで変更された設定値
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logDebug("Activity : onConfigurationChanged()");
    }

    /**
     * アクティビティ生成時に呼び出される
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug("Activity : onCreate()");

        // フルスクリーン化＆タイトルバー消す
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which is why it sits ahead of
        // the view setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ゲーム画面の設定を開始
        if (gameView != null) {
            // gameView is static, so a view left by an earlier instance of this activity survives
            // into this one and is released here before being replaced.
            Logger.logDebug("Activity : 初期化時のGameMainクラス破棄");
            gameView.release();
            gameView = null;
        }

        //自作View描画クラスを設定
        gameView = new GameView(getApplication(), this);
        // The view receives the application context for its Context, while this activity is passed
        // separately for finish() and the ads.
        setContentView(gameView);

        //バナーの配置とインタースティシャル広告の配置
        //SurfaceViewの上に重ねる必要があるのでこの位置で呼ぶ。
        View view;
        view = getLayoutInflater().inflate(R.layout.banner_ad, null);
        // The inflated layout fills the whole window on top of the game view, so where the banner
        // actually appears depends on the layout's own contents.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bannerLayout = view.findViewById(R.id.adfurikun);
        bannerLayout.d();
        // アプリキーの設定
        bannerLayout.setAdfurikunAppKey( "YOUR_ADFURIKUN_BANNER_APP_KEY" ) ;
        // 広告キーの設定
        AdfurikunIntersAd.a( this,"YOUR_ADFURIKUN_INTERSTITIAL_APP_KEY", "", 1, 99,   "", "" );
    }








    /**
     * アクティビティ破棄時に呼び出される
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug("Activity : onDestroy()");

        // release() drops the static references held in GameView, and the view itself is dropped
        // so it keeps no destroyed activity reachable. The game loop itself is stopped in
        // surfaceDestroyed.
        if (gameView != null) {
            Logger.logDebug("GameMainクラスの破棄");
            gameView.release();//ゲーム画面の破棄
            gameView = null;
        }

    }

    /**
     * キーが押下された時に呼び出される
     *
     * @param keyCode キーコード
     * @param event キーイベント
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only forwards to the default handling; a BACK key-down never reaches this method because
        // dispatchKeyEvent consumes it, and neither does a MENU key-down while menuToggleEnabled
        // is on.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * キーが離された時に呼び出される
     *
     * @param keyCode キーコード
     * @param event キーイベント
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * ポーズ時に呼び出される
     *
     * ホームボタンやアプリ切り替えでゲームから一旦離れる時に呼び出される
     *
     *
     */
    @Override
    protected void onPause() {
        // Nothing pauses the game here; the loop stops only when GameView's surface is destroyed.
        super.onPause();
        Logger.logDebug("Activity : onPause()");

    }

    /**
     * リスタート時に呼び出される
     *
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logDebug("Activity : onRestart()");
    }

    /**
     * リジューム時に呼び出される
     *
     * 非アクティブ画面から戻って再びアクティブ化される時に呼び出される
     *
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug("Activity : onResume()");

    }

    /**
     * 開始時に呼び出される
     *
     * このイベントから可視イベントとなる
     *
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.logDebug("Activity : onStart()");
    }

    /**
     * 停止時呼び出される
     *
     * 他アプリなどを使い始めて可視イベントでなくなった時に呼び出される
     * 非アクティブ化から戻った時はonRestart()→onStart()で続けて処理される
     *
     *
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug("Activity : onStop()");
    }


}
