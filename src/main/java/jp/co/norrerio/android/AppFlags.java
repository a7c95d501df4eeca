package jp.co.norrerio.android;

/**
 * アプリ全体のデバッグ設定フラグ
 */
public class AppFlags {
    /** ログ出力 */
    public static final boolean DEBUG_LOG = true;
    /** Dalvikヒープ表示 */
    public static final boolean SHOW_DALVIK_HEAP = true;
    /** Linuxメモリ表示 */
    public static final boolean SHOW_LINUX_MEMORY = true;

    /** FPSの計測と表示 */
    public static boolean showFps = true;
    /** デバッグ表示を使う */
    public static boolean debugMode = true;
    /** MENUキーでデバッグ表示を切り替えられる */
    public static boolean menuToggleEnabled = true;
    /** デバッグ表示中(MENUキーで切り替え) */
    public static boolean debugOverlayVisible = false;
}
