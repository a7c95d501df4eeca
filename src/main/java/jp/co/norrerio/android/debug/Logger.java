/*
 * Debug helpers that draw memory figures onto a Canvas and send messages to android.util.Log. Each
 * method does nothing unless its AppFlags switch is set: SHOW_DALVIK_HEAP, SHOW_LINUX_MEMORY or
 * DEBUG_LOG. The two draw methods paint a half-transparent black panel through CanvasDrawer, then
 * write four lines of text with values from MemoryMonitor. logDebug and logLevel pass the fixed
 * tag "appliDebug" to log, which picks the Log call from a one-letter level string.
 */
package jp.co.norrerio.android.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import jp.co.norrerio.android.AppFlags;
import jp.co.norrerio.android.graphics.CanvasDrawer;
import jp.co.norrerio.android.util.MemoryMonitor;

/**
 * ログ出力
 */
public class Logger {

    // logLevel の引数で選ぶログレベル
    private static final String[] LEVELS = new String[]{"v", "d", "i", "w", "e"};

    /**
     * ヒープのメモリ状態を画面表示
     * ※AppFlags.SHOW_DALVIK_HEAPがtrueの時のみ表示する
     *
     * @param c 描画先
     * @param x 表示位置X
     * @param y 表示位置Y
     */
    public static void drawDalvikHeapInfo(Canvas c, float x, float y) {

        float bWidth = 240;
        float bHeight = 100;
        if(AppFlags.SHOW_DALVIK_HEAP) {
            // Black with alpha 128 gives a half-transparent backdrop behind the white text.
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setAlpha(128);

            //背景色塗りつぶし
            CanvasDrawer.fillRectPaint(c, x - 20, y - 30, x + bWidth - 20, y + bHeight - 30, p);

            //文字描き
            p = new Paint();
            // A new Paint is used so the text does not inherit the 128 alpha. Byte counts divided
            // by 1024f show KB with decimals.
            p.setTextSize(16);
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            CanvasDrawer.drawText(c ,"【Dalvikヒープ（単位 : KB）】", x, y, p);
            CanvasDrawer.drawText(c ,"空き　 : " + MemoryMonitor.nativeHeapFree()/1024f, x, y + 20, p);
            CanvasDrawer.drawText(c ,"使用中 : " + MemoryMonitor.nativeHeapAllocated()/1024f, x, y + 20 * 2, p);
            CanvasDrawer.drawText(c ,"確保　 : " + MemoryMonitor.nativeHeapSize()/1024f, x, y + 20 * 3, p);
        }
    }

    /**
     * Linuxのメモリ状態を画面表示
     * ※AppFlags.SHOW_LINUX_MEMORYがtrueの時のみ表示する
     * @param c 描画先
     * @param x 表示位置X
     * @param y 表示位置Y
     * @param mContext コンテキスト
     */
    public static void drawLinuxMemoryInfo(Canvas c, float x, float y, Context mContext) {

        float bWidth = 240;
        float bHeight = 100;
        // Same layout as drawDalvikHeapInfo, but the values come from MemoryMonitor queries that
        // need the given Context.
        if(AppFlags.SHOW_LINUX_MEMORY) {
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setAlpha(128);

            //背景色塗りつぶし
            CanvasDrawer.fillRectPaint(c, x - 20, y - 30, x + bWidth - 20, y + bHeight - 30, p);

            //文字描き
            p = new Paint();
            p.setTextSize(16);
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            CanvasDrawer.drawText(c ,"【Linuxヒープ（単位 : KB）】", x, y, p);
            CanvasDrawer.drawText(c ,"空き　　　　 : " + MemoryMonitor.getAvailMem(mContext)/1024f, x, y + 20, p);
            // The low-memory flag is printed as the text true or false.
            CanvasDrawer.drawText(c ,"低メモリ状態 : " + MemoryMonitor.isLowMemory(mContext), x, y + 20 * 2, p);
            CanvasDrawer.drawText(c ,"低メモリまで : " + MemoryMonitor.getMemThreshold(mContext)/1024f, x, y + 20 * 3, p);
        }
    }


    /**
     * デバッグ用ログ（レベルはd固定）
     * @param message メッセージ
     */
    public static void logDebug(String message) {
        if (AppFlags.DEBUG_LOG) {
            Logger.log("appliDebug", message, "d");
        }
    }

    /**
     * デバッグ用ログ
     * ログレベル指定できるやつ
     * @param message メッセージ
     * @param level LEVELSのインデックス
     */
    public static void logLevel(String message, int level) {
        // level indexes LEVELS: 0 is v, 1 d, 2 i, 3 w and 4 e. Any other value throws
        // ArrayIndexOutOfBoundsException when DEBUG_LOG is on.
        if (AppFlags.DEBUG_LOG) {
            Logger.log("appliDebug", message, LEVELS[level]);
        }
    }

    /**
     * 汎用ログ出力
     *
     * @param tag タグ
     * @param message メッセージ
     * @param level ログレベル
     */
    public static void log(String tag, String message, String level) {
        if (AppFlags.DEBUG_LOG) {
            // An empty message is replaced with a single space before logging.
            if(message.equals("")) {
                message = " ";
            }
            //デバッグメッセージ
            if (level.equals("d")) {
                Log.d(tag, message);
            } else
            //エラーメッセージ
            if (level.equals("e")) {
                Log.e(tag, message);
            } else
            //インフォメーションメッセージ
            if (level.equals("i")) {
                Log.i(tag, message);
            } else
            //ワーニングメッセージ
            if (level.equals("w")) {
                Log.w(tag, message);
            } else {
                // Any level string other than d, e, i or w, including "v" and unknown strings, is
                // logged at verbose.
                Log.v(tag, message);
            }
        }
    }
}
