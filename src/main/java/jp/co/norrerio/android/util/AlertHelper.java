/*
 * Shows a yes/no confirmation in which both buttons report to one listener. The listener tells
 * them apart by the button index it receives, DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package jp.co.norrerio.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * ダイアログ表示クラス
 */
public class AlertHelper {
	/**
	 * はい・いいえの確認ダイアログを表示する
	 * 両方のボタンの押下をlistenerに渡す
	 */
	public static void showConfirmDialog(Activity activity, String title, String message,
			String yes, String no, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(yes, listener)
				.setNegativeButton(no, listener)
				.show();
	}
}
