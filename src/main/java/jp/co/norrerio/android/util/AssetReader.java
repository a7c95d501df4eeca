package jp.co.norrerio.android.util;

import android.content.res.AssetManager;

import java.io.InputStream;

import jp.co.norrerio.android.debug.Logger;

/**
 * アセット読み込みクラス
 *
 */
public class AssetReader {
	/**
	 * Fills the caller's buffer from the named asset. Exceptions are logged and not rethrown, so
	 * the caller gets no signal of failure.
	 */
	public static void readAsset(AssetManager assets, byte[] b, String assetName) {
		InputStream in = null;
		try {
			in = assets.open(assetName);
			// read() may return fewer bytes than asked, so read until the buffer is full or the asset ends.
			for (int off = 0, n; off < b.length && (n = in.read(b, off, b.length - off)) > 0; off += n) {
			}
			in.close();
		} catch(Exception e) {
			Logger.logLevel("readAssetsByteArray() : Exception1" , 4);
			Logger.logLevel(e.toString(), 4);
			// ファイルクローズ
			if(in != null) {
				try {
					in.close();
				} catch(Exception er) {
					Logger.logLevel("readAssetsByteArray() : Exception2" , 4);
					Logger.logLevel(er.toString(), 4);
				}
			}
		}
	}
}
