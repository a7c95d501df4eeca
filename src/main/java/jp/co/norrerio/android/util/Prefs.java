/*
 * Reads and writes single int values in a private SharedPreferences file named by prefName; the
 * two methods take the name and the key in different argument orders. putPrefInt uses commit,
 * which writes synchronously and blocks until the value is stored.
 */
package jp.co.norrerio.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 設定の保存・読み込みを行うためのユーティリティクラス
 * 
 * 
 */
public class Prefs {
	public static int getPrefInt(Context context, String prefKey,
			String prefName, int defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return prefs.getInt(prefKey, defaultValue);
	}
	
	/**
	 * 設定値の保存
	 */
	public static void putPrefInt(Context context, String prefKey, 
			int value, String prefName) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(prefKey, value);
		e.commit();
	}
}
