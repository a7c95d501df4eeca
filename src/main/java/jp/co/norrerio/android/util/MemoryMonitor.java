/*
 * Static helpers for memory figures. The three system-memory getters refresh one shared MemoryInfo
 * from the activity manager and read one field from it, while the native-heap getters call
 * android.os.Debug directly. The manager is taken from the first context passed in and then
 * reused, so later contexts are ignored.
 */
package jp.co.norrerio.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * 【メモリーモニタ】
 */
public class MemoryMonitor {
    // メモリ使用量取得クラス
    private static ActivityManager  activityManager = null;
    private static ActivityManager.MemoryInfo       memoryInfo = null;

    // 取得
    public static long getAvailMem(Context _context) {
        refreshMemoryInfo(_context);
        return memoryInfo.availMem;
    }

    // 取得
    public static boolean isLowMemory(Context _context) {
        refreshMemoryInfo(_context);
        return memoryInfo.lowMemory;
    }

    // 取得
    public static long getMemThreshold(Context _context) {
        refreshMemoryInfo(_context);
        return memoryInfo.threshold;
    }

    // メモリ情報更新
    private static void refreshMemoryInfo(Context _context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }
        // getMemoryInfo refills the shared object on every call, so each getter returns figures
        // taken at the moment it is called.
        activityManager.getMemoryInfo(memoryInfo);
    }

    // ネイティブ部の合計メモリを取得
    public static long nativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    // ネイティブ部の割り当て済みメモリを取得
    public static long nativeHeapAllocated() {
        return Debug.getNativeHeapAllocatedSize();
    }

    // ネイティブ部のフリーメモリを取得
    public static long nativeHeapFree() {
        return Debug.getNativeHeapFreeSize();
    }

}
