/*
 * Playback state of one animation: layered keyframes plus a frame counter that advance() moves by
 * one and restart() rewinds to startFrame when looping.
 */
package jp.co.norrerio.android.graphics.anim;

/**
 * アニメーションデータ
 * CanvasDrawer.parseAnimationが.fabファイルから組み立て、drawAnimationTimedが再生する
 */
public class Animation {
	/** レイヤー数 */
	public int layerCount;
	/** 最終フレームの時間 */
	public int duration;
	/** 再生中の時間(フレーム) */
	public int time;
	/** ループ時に戻るフレーム */
	public int startFrame;
	/** レイヤー */
	public Layer[] layers;

	//ループ開始フレームに戻す
	public void restart() {
		time = startFrame;
	}

	//1フレーム進める
	public void advance() {
		time++;
	}
}
