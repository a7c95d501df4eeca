/*
 * A two-image button whose touch rectangle is computed once, at construction, from its frame
 * position, the normal image's size, some padding, a scale and an offset. press switches to the
 * pressed image when the point hits. release always restores the normal image and reports whether
 * the point was inside. releaseOutside restores it only for a point outside while the pressed
 * image is showing. Hit tests go through HitTest.contains, which shifts x by 27 on an 854-wide
 * display.
 */
package jp.co.norrerio.android.util;

import android.graphics.Bitmap;

public class ImageButton {
	//ボタンの左座標
	private float left;
	//ボタンの上座標
	private float top;
	//ボタンの右座標
	private float right;
	//ボタンの下座標
	private float bottom;
	 
	//ボタンにセットされた2枚の画像を管理するためのリテラル
	private Bitmap [] images;
	//ボタンにセットされた現在の画像を管理するためのリテラル
	private Bitmap current;
	 
	//このボタンのフレーム位置Ｘ座標を保持するためのリテラル
	private int  frameX;
	//このボタンのフレーム位置Ｙ座標を保持するためのリテラル
	private int  frameY;
	//ボタンが押下されているかどうかを管理するためのフラグリテラル
	private boolean pressed;
	 
	//コンストラクタ処理
	public ImageButton(Bitmap normalImage, Bitmap pressedImage,
			int frameX, int frameY,float scale,float adjustx,float adjusty,float adjustWidth,float adjustHeight) {
		initialize(normalImage, pressedImage, frameX, frameY,scale,adjustx,adjusty,adjustWidth,adjustHeight);
	}
	
	//クラスの初期化処理
	private void initialize(Bitmap normalImage, Bitmap pressedImage,
			int frameX, int frameY,float scale,float adjustx,float adjusty,float adjustWidth,float adjustHeight) {
		//この画像クラスでは２つ固定で持たせる
		images = new Bitmap[2];
		images[0] = normalImage;
		images[1] = pressedImage;
		current = images[0];
		
		this.frameX = frameX;
		this.frameY = frameY;
		
		// Padding widens every side before scaling; for example, frameX 100, a 50-wide image,
		// adjustWidth 5, scale 2 and adjustx 10 give left 200 and right 320.
		left = (frameX-adjustWidth) * scale +adjustx;
		top = (frameY-adjustHeight) * scale+adjusty;
		right =( images[0].getWidth() + frameX + adjustWidth) * scale + adjustx;
		bottom = (images[0].getHeight() + frameY + adjustHeight) * scale + adjusty;
		
		pressed = false;

	}
	
	//ボタンに描画する画像を取得する処理
	public Bitmap getImage() {
		return this.current;
	}
	 
	//指定座標がボタン領域に入っているかどうかを返す(タッチ領域検知)
	public boolean press(float x, float y) {
		 
		// A miss leaves the image and the pressed flag unchanged, so a press elsewhere does not
		// undo an earlier hit.
		boolean touch = HitTest.contains(left, top, right, bottom, x, y);
		
		if(touch){
			//押された状態の画像を設定
			this.current = this.images[1];
			//このボタンはいまタッチされている
			pressed = true;
		}
		
		return touch;
	}
	 
	public int getFrameX(){
		return frameX;
	}
	
	
	//指定座標がボタン領域に入っているかどうかを最終的に判定して押下されていたら通常画像へ切り替える
	public boolean release(float x, float y) {
		boolean touch =HitTest.contains(left, top, right, bottom, x, y);
		
		// Both branches do the same thing, so the result only tells the caller whether the release
		// landed inside the button.
		if(touch){
			//通常画像を設定
			this.current = this.images[0];
			//このボタンのタッチを解放
			pressed = false;
		}else{
			//通常画像を設定
			this.current = this.images[0];
			//このボタンのタッチを解放
			pressed = false;
		}
		
		return touch;
	}
	
	public int getFrameY(){
		return frameY;
	}
	
	//指定座標がボタン領域外で押下画像のままなら通常画像へ戻す
	public boolean releaseOutside(float x, float y) {
		boolean touch =HitTest.contains(left, top, right, bottom, x, y);
		
		if(!touch){
			// Returns true only when this call restored the image; a point inside returns false
			// and leaves the pressed image showing.
			if(this.current != this.images[0]){
				//通常画像を設定
				this.current = this.images[0];
				//このボタンのタッチを解放
				pressed = false;
				return true;
			}
		}else{
				return false;
		}
		return false;

	}
	 
	
	 
}
