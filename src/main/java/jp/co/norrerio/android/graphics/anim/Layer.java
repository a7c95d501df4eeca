package jp.co.norrerio.android.graphics.anim;

/**
 * アニメーションのレイヤー
 */
public class Layer {
	/** 表示を始める時間(フレーム) */
	public int startTime;
	/** 時間順のキーフレーム */
	public Frame[] frames;
}
