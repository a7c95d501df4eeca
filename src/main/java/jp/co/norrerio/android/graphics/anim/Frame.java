/*
 * One keyframe of a Layer: when it applies, which image to show (or -1 to hide it), alpha and
 * tint, position, source rectangle and pivot.
 */
package jp.co.norrerio.android.graphics.anim;

/**
 * アニメーションのキーフレーム
 */
public class Frame {
	/** 時間(フレーム) */
	public int time;
	/** 画像の添字(-1で非表示) */
	public int imageIndex;
	/** アルファ値 0～255 */
	public int alpha;
	/** RGB */
	public int color;
	/** 表示位置 */
	public float x;
	public float y;
	/** 画像の切り出し範囲 */
	public int srcX;
	public int srcY;
	public int srcW;
	public int srcH;
	/** 基準点 */
	public float pivotX;
	public float pivotY;
}
